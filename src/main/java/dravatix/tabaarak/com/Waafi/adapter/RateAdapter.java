/*
 * Shows rate entries as tappable tiles in a RecyclerView, one per GetRates.Data item.
 * onCreateViewHolder inflates the item layout, and ViewHolder looks up its three views once.
 * onBindViewHolder colours each tile by the id given to the constructor and fills in the amount
 * and package size. A tap stores that item's amount and package in static fields, then opens the
 * phone dialer with a code built from the amount.
 */
package dravatix.tabaarak.com.Waafi.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import dravatix.tabaarak.com.Waafi.Database.SqliteDatabase;
import dravatix.tabaarak.com.Waafi.R;
import dravatix.tabaarak.com.Waafi.classes.response.GetRates;
import dravatix.tabaarak.com.Waafi.other.Util;

public class RateAdapter extends RecyclerView.Adapter<RateAdapter.ViewHolder>
{
    private String company;
    Context context;
    public static String CompId;
    List<GetRates.Data> list;
    EditText eVcField,somnetField;
     private FragmentActivity myContext;
    String id,pack,rate;
    /**
     * Set on every tap to the tapped item's package and amount. Being static, they keep the last
     * tap across all adapter instances and can be read without a reference to one.
     */
    public static String mydata,myrate;
    Util util;
    private SqliteDatabase mDatabase;
    /**
     * The list is held as given, not copied, and id picks the colour scheme used in
     * onBindViewHolder.
     */
    public RateAdapter(Context context, List<GetRates.Data> list, String id){
        this.context= context;
        this.list=list;
        this.id=id;
        util=new Util(context);
        mDatabase=new SqliteDatabase(context);
    }
    //inflate the view
    @Override
    public RateAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because the RecyclerView adds the view itself. parent is still
        // passed so that the layout's params resolve against it.
        View view= LayoutInflater.from(context).inflate(R.layout.item_rate,parent,false);
        return new RateAdapter.ViewHolder(view);
    }

    @Override
    @SuppressLint("ResourceAsColor")
    //set the value of the holder in each view
    public void onBindViewHolder(RateAdapter.ViewHolder holder, final int position) {
         final GetRates.Data data=list.get(position);
        // Ids "1" and "2" have their own colours; any other value, including the "3" both
        // fragments pass, takes the last branch. Branch "1" sets no text colour, so the layout's
        // colour stays. Example: amount "5" and package "100" show as "$5" and "100MB".
        if (id.equals("1")){
            holder.linearLayout.setBackgroundColor(Color.parseColor("#0d9acc"));
            holder.amount.setText("$"+data.getAmount());
            holder.back.setText(data.getBackage()+"MB");

        } else if (id.equals("2")){
            holder.linearLayout.setBackgroundColor(Color.parseColor("#ffbf00"));
            holder.amount.setTextColor(Color.parseColor("#000000"));
            holder.back.setTextColor(Color.parseColor("#000000"));
            holder.amount.setText("$"+data.getAmount());
            holder.back.setText(data.getBackage()+"MB");
        }else {
            holder.linearLayout.setBackgroundColor(Color.parseColor("#FF00B10A"));
            holder.amount.setTextColor(Color.parseColor("#ffffff"));
            holder.back.setTextColor(Color.parseColor("#ffffff"));
            holder.amount.setText("$"+data.getAmount());
            holder.back.setText(data.getBackage()+"MB");
        }
        // The listener captures this position's data, so each rebind replaces it with the new
        // item's.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myrate=data.getAmount();
                mydata=data.getBackage();
                // Joins a fixed prefix, the Agent_Acc string resource and the amount with "*", and
                // ends with an encoded "#". A bare "#" in a tel: URI would begin a fragment and be
                // cut off.
                String pack="*799*"+context.getString(R.string.Agent_Acc)+"*"+myrate+ Uri.encode("#");
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + pack));
                context.startActivity(intent);
            }
        });
    }
    @Override
    public int getItemViewType(final int position){
        return super.getItemViewType(position);
    }
    @Override
    public int getItemCount() {
        return list.size();
    }
    /**
     * inner class to hold a reference to each item of RecyclerView
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView amount,back;
        public LinearLayout linearLayout;
       View view;
        public ViewHolder(View view) {
            super(view);
            this.view = view;



            // The lookups run once per holder, so binding never searches the view tree.
            amount = view.findViewById(R.id.tvamount);
            back = view.findViewById(R.id.tvbackage);
            linearLayout = view.findViewById(R.id.llitemslist);

        }
    }

}
