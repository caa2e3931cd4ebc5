/*
 * Caches the date, owner and transaction labels of one row, so a recycled row skips findViewById.
 */
package com.ralralia.fantasymonster.football2011.league;

import android.widget.TextView;

final class TransactionCellHolder
{
  private TransactionsAdapter adapter;
  TextView dateLabel;
  TextView ownerLabel;
  TextView transactionLabel;
  
  TransactionCellHolder(TransactionsAdapter transactionsAdapter)
  {
    this.adapter = transactionsAdapter;
  }
}
