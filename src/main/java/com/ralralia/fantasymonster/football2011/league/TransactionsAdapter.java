/*
 * Adapts the transactions activity's transaction list to a read-only list of rows. Each row shows
 * one TradeEntry's date, owner and description. The adapter keeps no data of its own and reads
 * activity.transactions on every call, so any change to that field shows on the next refresh.
 * getView recycles rows through a TransactionCellHolder kept in the view tag, and picks a top,
 * middle or bottom background so the rows look like one floating table.
 */
package com.ralralia.fantasymonster.football2011.league;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralralia.fantasymonster.football2011.R;
import com.ralralia.fantasymonster.football2011.model.TradeEntry;

final class TransactionsAdapter
  extends BaseAdapter
{
  private TransactionsActivity activity;
  private LayoutInflater inflater;
  
  TransactionsAdapter(TransactionsActivity transactionsActivity)
  {
    this.activity = transactionsActivity;
    this.inflater = LayoutInflater.from(transactionsActivity);
  }
  
  @Override
  public final boolean isEnabled(int position)
  {
    // Every row is disabled, so rows cannot be selected or clicked.
    return false;
  }
  
  @Override
  public final int getCount()
  {
    // A null transactions list counts as zero rows, so the list shows empty instead of failing.
    return this.activity.transactions == null ? 0 : this.activity.transactions.size();
  }
  
  @Override
  public final Object getItem(int position)
  {
    // There is no null check here. The list only asks for positions below getCount, which is zero
    // when the list is null.
    return this.activity.transactions.get(position);
  }
  
  @Override
  public final long getItemId(int position)
  {
    return position;
  }
  
  @Override
  public final View getView(int position, View convertView, ViewGroup viewGroup)
  {
    TradeEntry tradeEntry = (TradeEntry)getItem(position);
    TransactionCellHolder holder;
    // A row is inflated only when there is no recycled view. Its holder is stored in the tag for
    // later reuse.
    if (convertView == null)
    {
      convertView = this.inflater.inflate(R.layout.league_transaction_cell, null);
      holder = new TransactionCellHolder(this);
      holder.dateLabel = ((TextView)convertView.findViewById(R.id.date_label));
      holder.ownerLabel = ((TextView)convertView.findViewById(R.id.owner_label));
      holder.transactionLabel = ((TextView)convertView.findViewById(R.id.transaction_label));
      convertView.setTag(holder);
    }
    else
    {
      holder = (TransactionCellHolder)convertView.getTag();
    }
    // Position 0 is tested first, so a single row gets the top background. With three rows,
    // position 0 gets top, 1 gets middle and 2 gets bottom. The background is reset on every call
    // because a recycled view keeps its old one.
    if (position == 0) {
      convertView.setBackgroundResource(R.drawable.floating_table_cell_top);
    } else if (getCount() - 1 == position) {
      convertView.setBackgroundResource(R.drawable.floating_table_cell_bottom);
    } else {
      convertView.setBackgroundResource(R.drawable.floating_table_cell_middle);
    }
    // All three labels are set on every call, which overwrites the text left by the row's previous
    // use.
    holder.dateLabel.setText(tradeEntry.date);
    holder.ownerLabel.setText(tradeEntry.owner);
    holder.transactionLabel.setText(tradeEntry.description);
    return convertView;
  }
}
