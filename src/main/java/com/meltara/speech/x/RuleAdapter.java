package com.meltara.speech.x;

import android.graphics.Typeface;
import android.widget.TextView;

import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.y.BaseRecyclerAdapter;

import java.util.List;

/**
 * A task's rules, one a row; the first row is their title, in bold.
 */
public class RuleAdapter extends BaseRecyclerAdapter<String> {

    public RuleAdapter(List<String> rules) {
        super(R.layout.xlx_voice_item_read_rule, rules);
    }

    @Override
    public void bindItem(ViewHolder holder, String item) {
        // Only adapter position 0 is bold. The typeface is set on every bind because rows are
        // reused.
        holder.setText(R.id.xlx_voice_tv_rule, item);
        ((TextView) holder.getView(R.id.xlx_voice_tv_rule)).setTypeface(null, holder.getAdapterPosition() == 0 ? Typeface.BOLD : Typeface.NORMAL);
    }
}
