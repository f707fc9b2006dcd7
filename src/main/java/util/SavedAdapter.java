/*
 * Shows a list of image paths in a RecyclerView, loading each into a preview tile with Glide and a
 * cross-fade. The constructor reads the screen width and height once from Helper. getWidth scales
 * a size given for a 1080-pixel-wide design to the real screen, and onBindViewHolder uses it to
 * set each tile's width and height.
 */
package util;

import evlario.big.instadp.R;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.util.ArrayList;

public class SavedAdapter extends RecyclerView.Adapter<SavedAdapter.ViewHolder> {
    private Context context;
    private ArrayList<String> paths = new ArrayList<>();

    int width;
    int height;


    public SavedAdapter(Context act, ArrayList<String> paths) {
        this.context = act;
        this.paths = paths;

        width = Helper.getWidth(context);
        height = Helper.getHeight(context);

    }

    @Override
    @NonNull
    public SavedAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With a null parent, the root's layout_ attributes from XML are dropped, so the size set
        // at bind time is what applies.
        View convertView = LayoutInflater.from(context).inflate(R.layout.item_saved, null);
        return new SavedAdapter.ViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(@NonNull SavedAdapter.ViewHolder holder, final int position) {

        // Example: on a 720-pixel-wide screen, getWidth(356) is 720*356/1080 = 237 pixels, used
        // for both sides so the tile is square.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(getWidth(356), getWidth(356));
        holder.relmain.setLayoutParams(layoutParams);

        String path = paths.get(position);

        Glide.with(context).load(path).transition(DrawableTransitionOptions.withCrossFade()).into(holder.img_preview);


    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id shifts when items before it are added or removed.
        return position;
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img_preview;
        RelativeLayout relmain;

        public ViewHolder(View itemView) {
            super(itemView);
            img_preview = itemView.findViewById(R.id.img_preview);
            relmain = itemView.findViewById(R.id.relimain);
        }
    }

    public int getWidth(int w) {
        // Multiplying before dividing keeps integer division from truncating the ratio to zero.
        return (width * w) / 1080;
    }

    public int getHeight(int h) {
        return (height * h) / 1920;
    }

}
