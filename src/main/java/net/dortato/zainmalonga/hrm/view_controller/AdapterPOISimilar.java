/*
 * Displays POIs as adapter_poi_similar rows, each with a type name, a name, a network image and,
 * when allowed, a video button. bind loads the image, decides whether the video button is visible,
 * and attaches one shared listener to the image and, when shown, to the button. onClick sends
 * button taps to onPOIItemShowVideo and every other tap to onPOIItemShow. Both go to the
 * constructor's Context, which must implement ActionListener.
 */
package net.dortato.zainmalonga.hrm.view_controller;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.dortato.zainmalonga.hrm.R;
import net.dortato.zainmalonga.hrm.helpers.DeviceHelper;
import net.dortato.zainmalonga.hrm.helpers.GlideHelper;
import net.dortato.zainmalonga.hrm.model.entities.POI;

public class AdapterPOISimilar extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Context mContext;
    private List<POI> itemList;

    public AdapterPOISimilar(Context mContext, List<POI> itemList){
        this.mContext = mContext;
        this.itemList = itemList;
    }

    /**
     * Both callbacks receive the POI of the tapped row.
     */
    public interface ActionListener{
        void onPOIItemShow(POI item);
        void onPOIItemShowVideo(POI item);
    }

    @Override
    public int getItemCount(){
        return itemList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast below holds because onCreateViewHolder only creates ViewHolderPOI.
        POI item = itemList.get(position);
        ((ViewHolderPOI)holder).bind(mContext, item);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_poi_similar, parent, false);
        return new ViewHolderPOI(view);
    }

    private class ViewHolderPOI extends RecyclerView.ViewHolder{

        LinearLayout cardView;
        ImageView imageViewImage;
        LinearLayout llBtnPlayVideo;
        TextView textViewTitle;
        TextView textViewContactName;

        ViewHolderPOI(View itemView){
            super(itemView);
            // We need to link the layout items to our variables
            this.cardView                   = (LinearLayout) itemView.findViewById(R.id.cardView);
            this.imageViewImage             = (ImageView) itemView.findViewById(R.id.imageViewImage);
            this.llBtnPlayVideo             = (LinearLayout) itemView.findViewById(R.id.llBtnPlayVideo);
            this.textViewTitle              = (TextView) itemView.findViewById(R.id.textViewTitle);
            this.textViewContactName        = (TextView) itemView.findViewById(R.id.textViewContactName);
        }

        void bind (Context context, POI item){
            ItemClickListener itemClickListener = new ItemClickListener(context, item);
            textViewContactName.setText(item.getName());

            // The title view shows the POI's type name, while the contact-name view gets its name.
            // The image is requested at 800 by 500, much larger than the 100 by 100 used for group
            // rows.
            textViewTitle.setText(item.getTypeName());

            //Load the poi image in high resolution
            GlideHelper.loadImageFromNetwork(context, item.getImageURL(), 800, 500, imageViewImage);

            //Show the video button only when a video exists and the device is online
            if((item.getVideoURL() != null) && DeviceHelper.isConnectedToInternet(context)){
                // Connectivity is checked only at bind time, so a row bound while offline keeps
                // the button hidden until it is bound again.
                this.llBtnPlayVideo.setVisibility(View.VISIBLE);
                this.llBtnPlayVideo.setOnClickListener(itemClickListener);
            }
            else{
                this.llBtnPlayVideo.setVisibility(View.GONE);
            }

            // We need to add a listener to our item's image
            imageViewImage.setOnClickListener(itemClickListener);
        }

        // This is the listener that will fire if the user selects one of the list item.
        private class ItemClickListener implements View.OnClickListener{

            private Context context;
            private POI item;

            ItemClickListener(Context context, POI item){
                this.context = context;
                this.item = item;
            }

            @Override
            public void onClick(View view){
                // The video button is the only id matched; the image and any other view using this
                // listener fall to default and open the POI.
                switch(view.getId()){
                    case R.id.llBtnPlayVideo:
                        ((ActionListener)context).onPOIItemShowVideo(item);
                        break;
                    default:
                        ((ActionListener)context).onPOIItemShow(item);
                        break;
                }
            }
        }
    }

}
