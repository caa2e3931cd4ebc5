/*
 * Collapsible login form for one team provider: a header with the provider's icon and title, then
 * one label and text field for each section name the provider reports. Each field is prefilled
 * from the provider's stored preference and tagged with the provider's position and its field
 * name, so saveCredentials can write the text back. toggleExpanded shows or hides all field rows
 * together, and focusField and getFocusedIndex address fields by their order.
 */
package com.ralralia.fantasymonster.football2011;

import android.content.Context;
import android.text.InputType;
import android.text.method.SingleLineTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralralia.fantasymonster.football2011.comm.TeamProvider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ProviderLoginView extends LinearLayout {
    private List labels = new ArrayList();
    /**
     * Holds the fields in getSectionNames order, so index 0 is the first section. focusField and
     * getFocusedIndex rely on this order.
     */
    private List inputs = new ArrayList();
    /**
     * Holds one horizontal row per field. toggleExpanded changes only these rows, so the header
     * stays visible when the view is collapsed.
     */
    private List rows = new ArrayList();
    private LinearLayout header;
    private TextView title;
    private ImageView icon;
    /**
     * Tracks whether the rows are visible. It is set from the constructor argument and flipped by
     * toggleExpanded.
     */
    private boolean isExpanded;

    public ProviderLoginView(Context context, int position, TeamProvider provider, boolean expanded) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        // Padding values are raw pixels, not density-scaled units.
        setPadding(16, 8, 16, 0);
        this.isExpanded = expanded;
        this.header = new LinearLayout(context);
        this.header.setOrientation(LinearLayout.HORIZONTAL);
        this.icon = new ImageView(context);
        // The icon is the resource id returned by the provider's getSeason.
        this.icon.setImageResource(provider.getSeason());
        this.header.addView(this.icon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        this.header.setGravity(Gravity.CENTER_VERTICAL);
        this.title = new TextView(context);
        this.title.setText(provider.getPrefix() + " Login");
        this.header.addView(this.title, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        this.header.setBackgroundResource(expanded ? R.drawable.login_header_selected_shape
                : R.drawable.login_header_unselected);
        addView(this.header, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        // A provider with no section names gets only the header, and focusField(0) would then
        // throw.
        String[] fields = provider.getSectionNames();
        int l = fields.length;
        for (int i = 0; i < l; i++) {
            String field = fields[i];
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            TextView label = new TextView(context);
            label.setText(field);
            label.setTextAppearance(context, android.R.style.TextAppearance_Small_Inverse);
            // Labels get a fixed 100-pixel width so fields line up across rows. The input's weight
            // of 1 takes the remaining width.
            row.addView(label, new LayoutParams(100, LayoutParams.WRAP_CONTENT));
            this.labels.add(label);
            EditText input = new EditText(context);
            input.setFocusable(true);
            input.setFocusableInTouchMode(true);
            input.setTextAppearance(context, android.R.style.TextAppearance_Small_Inverse);
            input.setTransformationMethod(SingleLineTransformationMethod.getInstance());
            // Only a section named exactly Password gets a masked input. All fields turn
            // suggestions off.
            if ("Password".equals(field)) {
                input.setInputType(InputType.TYPE_CLASS_TEXT |
                        InputType.TYPE_TEXT_VARIATION_PASSWORD |
                        InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            } else {
                input.setInputType(InputType.TYPE_CLASS_TEXT |
                        InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            }
            input.setText(provider.getPreference(field));
            // These keyed tags carry what saveCredentials needs. For example, position 2 with
            // field Password writes to teamProviders.get(2) under Password.
            input.setTag(R.id.team_provider_position,
                    Integer.valueOf(position));
            input.setTag(R.id.team_provider_field, field);
            this.inputs.add(input);
            row.addView(input, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1.0F));
            row.setVisibility(expanded == true ? View.VISIBLE
                    : View.GONE);
            // The last row gets the footer shape, so with a single field that one row is the
            // footer.
            if (i == fields.length - 1) {
                row.setBackgroundResource(R.drawable.login_row_footer_shape);
            } else {
                row.setBackgroundResource(R.drawable.login_row_shape);
            }
            addView(row, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
            this.rows.add(row);
        }
    }

    public final void toggleExpanded() {
        // Flips the flag, then restyles the header and shows or hides every row to match.
        this.isExpanded = (this.isExpanded != true);
        if (this.isExpanded == true) {
            this.header.setBackgroundResource(R.drawable.login_header_selected_shape);
        } else {
            this.header.setBackgroundResource(R.drawable.login_header_unselected);
        }
        Iterator iterator = this.rows.iterator();
        while (iterator.hasNext()) {
            ((View) iterator.next()).setVisibility(this.isExpanded == true ? View.VISIBLE : View.GONE);
        }
    }

    public final void saveCredentials() {
        Iterator iterator = this.inputs.iterator();
        while (iterator.hasNext()) {
            EditText input = (EditText) iterator.next();

            // The provider is looked up by the position tag on each call, so teamProviders must
            // still hold that provider at that index.
            FantasyMonster.teamProviders.get(((Integer) input.getTag(R.id.team_provider_position))
            ).setPreference((String) input.getTag(R.id.team_provider_field), input.getText());
        }
    }

    /**
     * The index follows field order. An index outside the inputs list throws
     * IndexOutOfBoundsException from ArrayList.get.
     */
    public final void focusField(int index) {
        ((EditText) this.inputs.get(index)).requestFocus();
    }

    /**
     * Returns the index of the first focused field, or -1 when none of this view's fields has
     * focus.
     */
    public final int getFocusedIndex() {
        for (int i = 0; i < this.inputs.size(); i++)
            if (((EditText) this.inputs.get(i)).isFocused())
                return i;
        return -1;
    }

}
