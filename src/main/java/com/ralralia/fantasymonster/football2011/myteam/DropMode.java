package com.ralralia.fantasymonster.football2011.myteam;

/**
 * Ways of dropping players.
 */
enum DropMode {
    /**
     * Declaration order fixes each ordinal, so reordering changes ordinal() values.
     */
    DROP,
    DROP_WITH_URL,
    DROP_WITH_PLAYER;
    
}
