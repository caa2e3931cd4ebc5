/*
 * Shows each game on the scores screen as a matchup row with both team names, both scores, a
 * status line and an arrow beside the leading team. setItems copies in the game list and
 * refreshes. getView reuses recycled rows through a GameRowHolder kept in the row's tag, and picks
 * the arrow by comparing the scores as numbers.
 */
package com.ralralia.fantasymonster.football2011.news;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralralia.fantasymonster.football2011.R;
import com.ralralia.fantasymonster.football2011.model.GameItem;
import com.ralralia.util.ui.ButtonLinearLayout;

import java.util.ArrayList;
import java.util.List;

final class ScoresAdapter extends BaseAdapter
{
    private ScoresActivity activity;
    /**
     * Never null: created empty in the constructor and refilled by setItems.
     */
    private List items;
    private LayoutInflater inflater;
    
    ScoresAdapter(ScoresActivity activity)
    {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        items = new ArrayList();
    }
    
    @Override
    public final int getCount()
    {
        return items.size();
    }
    
    public final void setItems(List items)
    {
        this.items.clear();
        
        if (items != null)
        {
            this.items.addAll(items);
        }
        
        notifyDataSetChanged();
    }

    @Override
    public final Object getItem(int position)
    {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position)
    {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        GameRowHolder holder;
        GameItem game = (GameItem)getItem(position);
        float team1Score, team2Score;
        
        if (convertView == null)
        {
            // The matchup styling and the visible status label are set only when a row is
            // inflated. Recycled rows keep them, so the per-game code below never repeats them.
            convertView = inflater.inflate(R.layout.game_button_cell, null);            
            ((ButtonLinearLayout)convertView).useMatchupBackgrounds();
            
            holder = new GameRowHolder(this);
            
            holder.logo1Image = (ImageView)convertView.findViewById(R.id.game_team1_arrow);
            holder.team1Name = (TextView)convertView.findViewById(R.id.game_team1_name);
            holder.team1Score = (TextView)convertView.findViewById(R.id.game_team1_score);
            
            holder.logo2Image = (ImageView)convertView.findViewById(R.id.game_team2_arrow);
            holder.team2Name = (TextView)convertView.findViewById(R.id.game_team2_name);
            holder.team2Score = (TextView)convertView.findViewById(R.id.game_team2_score);
            
            holder.statusText = (TextView)convertView.findViewById(R.id.game_status_label);
            holder.statusText.setVisibility(View.VISIBLE);
            
            convertView.setTag(holder);
        }
        else
        {
            holder = (GameRowHolder)convertView.getTag();
        }

        holder.team1Name.setText(game.team1Name);
        holder.team2Name.setText(game.team2Name);
        
        holder.team1Score.setText(game.team1Score);
        holder.team2Score.setText(game.team2Score);
        
        holder.statusText.setText(game.status);

        // Scores are compared as numbers, so "10" beats "9" where a text comparison would not.
        // Both strings must parse as floats, or parseFloat throws NumberFormatException.
        team1Score = Float.parseFloat(game.team1Score);
        team2Score = Float.parseFloat(game.team2Score);
        
        // The leading team's arrow is shown and the other hidden: 21 to 14 shows only the team 1
        // arrow, while a tie such as 0 to 0 hides both. Both arrows are set on every call because
        // a recycled row keeps its old visibility.
        if (team1Score > team2Score)
        {
            holder.logo1Image.setVisibility(View.VISIBLE);
            holder.logo2Image.setVisibility(View.INVISIBLE);
        }
        else if (team1Score < team2Score)
        {
            holder.logo1Image.setVisibility(View.INVISIBLE);
            holder.logo2Image.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.logo1Image.setVisibility(View.INVISIBLE);
            holder.logo2Image.setVisibility(View.INVISIBLE);
        }
        
        return convertView;
    }
}
