/*
 * Backs a grid of credit entries read once, at construction, from the string list stored under
 * credit_urls in the app preferences. Each entry is a JSON CreditEntry that getView parses with a
 * new Gson instance every time a cell is shown, filling in name with location, email and a photo
 * loaded by Glide.
 */
package com.cybedor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.findnearby.placesandneeds.R;
import com.google.gson.Gson;
import com.cybedor.model.CreditEntry;
import com.cybedor.util.AppUtils;

import java.util.ArrayList;

public class CreditsAdapter extends BaseAdapter {

    Context context;
    ArrayList<String> urls;
    CreditEntry credit;
    /**
     * Reassigned on every getView call, so these fields only ever hold the views of the last cell
     * drawn.
     */
    TextView nameView, emailView;
    ImageView picView;
    public CreditsAdapter(Context context) {
        this.context = context;
        urls = AppUtils.getPreferences(context).getStringList("credit_urls");
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public Object getItem(int pos) {
        return urls.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup viewGroup) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        if (convertView == null) {
            // A new cell is inflated only when no recycled view is offered; otherwise the old one
            // is refilled.
            convertView = layoutInflater.inflate(R.layout.row_layout_credit_grid_view, null);
        }

        picView = (ImageView) convertView.findViewById(R.id.image_view_user_pic);
        nameView = (TextView) convertView.findViewById(R.id.text_view_user_name);
        emailView = (TextView) convertView.findViewById(R.id.text_view_user_email);

        credit = new Gson().fromJson(urls.get(pos),CreditEntry.class);
        // Name and location are joined with a comma and a space: name N and location L show as "N,
        // L".
        nameView.setText(credit.getName() + ", " + credit.getLocation());

        Glide.with(context).load(credit.getPhotoUrl()).into(picView);
        emailView.setText(credit.getEmail());
        // The selected state lets both text views marquee-scroll when their layout sets marquee
        // ellipsizing.
        emailView.setSelected(true);
        nameView.setSelected(true);
        return convertView;
    }
}
