/*
 * Builds a message board cell from two inflated layouts: a header with title, details and date
 * labels, and a payload with the message body and a reply icon. The payload starts hidden. bind
 * fills the labels and shows the payload only when a body is given, changing the header's
 * background and top padding to match. The click handler passed to the constructor is attached to
 * the reply icon, and bind stores the reply id as the icon's tag for that handler to read.
 */
package com.ralralia.fantasymonster.football2011.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralralia.fantasymonster.football2011.R;

/**
 * A message board cell with a header (title, details, date) and an optional expanded "message body"
 * that carries a reply icon.
 */
public final class MessageBoardCellView extends LinearLayout {

    private LayoutInflater inflater = null;

    private TextView     titleLabel;
    private TextView     detailsLabel;
    private TextView     dateLabel;

    private TextView     messageBodyLabel;
    private ImageView    replyIcon;

    private View         headerView;
    private View         payloadView;

    private int          basePaddingTop;

    public MessageBoardCellView(final Context context, final View.OnClickListener replyHandler) {
        super(context);

        inflater = LayoutInflater.from(context);

        setOrientation(LinearLayout.VERTICAL);

        headerView = inflater.inflate(R.layout.message_board_cell_header, null);
        // Kept so each bind sets the header's top padding from this base rather than adding to the
        // value from a previous bind.
        basePaddingTop = headerView.getPaddingTop();

        titleLabel = (TextView)headerView.findViewById(R.id.title_label);
        detailsLabel = (TextView)headerView.findViewById(R.id.details_label);
        dateLabel = (TextView)headerView.findViewById(R.id.date_label);

        addView(headerView);

        payloadView = inflater.inflate(R.layout.message_board_cell_payload, null);

        messageBodyLabel = (TextView)payloadView.findViewById(R.id.message_body_label);

        replyIcon = (ImageView)payloadView.findViewById(R.id.reply_icon);
        replyIcon.setOnClickListener(replyHandler);

        payloadView.setVisibility(GONE);
        payloadView.setPadding(14,
                getPaddingTop(),
                14,
                14);

        payloadView.setFocusable(false);
        payloadView.setFocusableInTouchMode(false);

        addView(payloadView);
    }

    public final void bind(final String title, final String details, final String date, final String messageBody, final int replyId) {

        titleLabel.setText(title);

        // A null details value keeps the label's earlier text.
        if (details != null) {
            detailsLabel.setText(details);
        }

        dateLabel.setText(date);

        final boolean anyBody = messageBody != null;

        if (anyBody) {
            messageBodyLabel.setText(messageBody);
        }

        payloadView.setVisibility(anyBody ? View.VISIBLE : View.GONE);

        headerView.setBackgroundResource(anyBody ?
                R.drawable.msg_button_table_cell_expanded :
                R.drawable.bg_message_board_table_cell);

        // An expanded cell gets 4 extra pixels of top padding. With a base of 6 that is 10, while
        // a collapsed cell stays at 6.
        headerView.setPadding(headerView.getPaddingLeft(),
                (anyBody ? 4 : 0) + basePaddingTop,
                headerView.getPaddingRight(),
                headerView.getPaddingBottom());

        // A boxed Integer tag, set on every bind, including collapsed cells whose icon is hidden.
        replyIcon.setTag(Integer.valueOf(replyId));
    }
}
