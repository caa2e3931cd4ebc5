package com.ralralia.fantasymonster.football2011.league;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralralia.fantasymonster.football2011.R;
import com.ralralia.fantasymonster.football2011.model.TradeEntry;

/**
 * Read-only list adapter over the activity's transactions.
 */
final class TransactionsAdapter
  extends BaseAdapter
{
  private TransactionsActivity activity;
  private LayoutInflater inflater;
  
  TransactionsAdapter(TransactionsActivity paramTransactionsActivity)
  {
    this.activity = paramTransactionsActivity;
    this.inflater = LayoutInflater.from(paramTransactionsActivity);
  }
  
  @Override
  public final boolean isEnabled(int paramInt)
  {
    // Every row reports disabled, so tapping a transaction row does nothing.
    return false;
  }
  
  @Override
  public final int getCount()
  {
    // A null transaction list shows as an empty list.
    return this.activity.transactions == null ? 0 : this.activity.transactions.size();
  }
  
  @Override
  public final Object getItem(int paramInt)
  {
    return this.activity.transactions.get(paramInt);
  }
  
  @Override
  public final long getItemId(int paramInt)
  {
    // The row position doubles as the id, so ids are not stable when the data changes.
    return paramInt;
  }
  
  @Override
  public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    TradeEntry localTradeEntry = (TradeEntry)getItem(paramInt);
    TransactionCellHolder localHolder;
    // Each row is inflated once and then reused through the holder stored in its tag.
    if (paramView == null)
    {
      paramView = this.inflater.inflate(R.layout.league_transaction_cell, null);
      localHolder = new TransactionCellHolder(this);
      localHolder.dateLabel = ((TextView)paramView.findViewById(R.id.date_label));
      localHolder.ownerLabel = ((TextView)paramView.findViewById(R.id.owner_label));
      localHolder.transactionLabel = ((TextView)paramView.findViewById(R.id.transaction_label));
      paramView.setTag(localHolder);
    }
    else
    {
      localHolder = (TransactionCellHolder)paramView.getTag();
    }
    // The first row gets the top background and the last row the bottom one. A single row gets
    // only the top background, because the index-0 check comes first.
    if (paramInt == 0) {
      paramView.setBackgroundResource(R.drawable.floating_table_cell_top);
    } else if (getCount() - 1 == paramInt) {
      paramView.setBackgroundResource(R.drawable.floating_table_cell_bottom);
    } else {
      paramView.setBackgroundResource(R.drawable.floating_table_cell_middle);
    }
    localHolder.dateLabel.setText(localTradeEntry.player);
    localHolder.ownerLabel.setText(localTradeEntry.toTeam);
    localHolder.transactionLabel.setText(localTradeEntry.fromTeam);
    return paramView;
  }
}
