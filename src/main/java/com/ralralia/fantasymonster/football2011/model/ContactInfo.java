package com.ralralia.fantasymonster.football2011.model;

/**
 Represents one person's contact information.
 */
public final class ContactInfo {
    /**
     * Any field may be null; nothing here checks the email or phone.
     */
    public String name;
    public String email;
    public String phone;
    public String address;
}
