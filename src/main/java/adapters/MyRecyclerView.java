/*
 * Drives a navigation drawer list whose position 0 is a header with the user's name and photo. The
 * other positions show an icon and a label taken from two parallel arrays. Each position is its
 * own view type, so onCreateViewHolder knows which position it builds for. Its click handlers
 * report that number to the ClickListner set through setListner.
 */
package adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvira.user.fleet_telematics.ClickListner;
import com.garvira.user.fleet_telematics.R;

import constants.Constants;

import imageRounder.ImageRounder;

import java.io.File;

public class MyRecyclerView extends RecyclerView.Adapter<MyRecyclerView.ViewHolder> {
    public void setListner(ClickListner Listner)
    {
        this.clickListner=Listner;
    }
    private ClickListner clickListner;
    /**
     * Indexed by position alongside mDrawerMenu, so it needs at least as many entries. Index 0 is
     * never read, since position 0 is the header.
     */
    int[] mDrawableMenuIcons;
    String[] mDrawerMenu;
    LayoutInflater inflater;
    private Bitmap user_image;
    private Context context;
    public MyRecyclerView(Context context, int[] Mdrawables,String []DrawerMenu){
        mDrawableMenuIcons = Mdrawables;
        mDrawerMenu=DrawerMenu;
        inflater= LayoutInflater.from(context);
        this.context=context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // Both layouts are inflated on each call and only one is returned. The header's photo and
        // the menu row's root view each get a click handler.
        View view1=inflater.inflate(R.layout.navigation_drawer_header,parent,false);
        View view=inflater.inflate(R.layout.drawer_list_item_layout,parent,false);
        ImageView userPhoto=(ImageView) view1.findViewById(R.id.user_image);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(clickListner!=null)
                {
                    // viewType equals the position here, because getItemViewType returns the
                    // position.
                    clickListner.onItemClick(view,viewType);
                }
            }
        });
        userPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListner.onItemClick(view,viewType);
            }
        });
        // Type 0 is position 0, the header. Every other type gets a menu row.
        if (viewType==0) {
            return new ViewHolder(view1);
        }
        return  new ViewHolder(view);
    }
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (position==0)
        {
            // The photo is looked up where Dashboard saves it, virtuoso/<userName without
            // whitespace>.jpg in external storage. If no such file exists, the bundled face
            // drawable is used.
            String root = Environment.getExternalStorageDirectory().toString();
            File myDir = new File(root + "/virtuoso/"+ Constants.getPrefrencesValues(context,"userName").replaceAll("\\s+", "")+".jpg");
            if(myDir.isFile())
            {
                user_image = BitmapFactory.decodeFile(myDir.getAbsolutePath());
            }
            else
            {
                user_image = BitmapFactory.decodeResource(context.getResources(), R.drawable.face);
            }
            holder.userName.setText(Constants.getPrefrencesValues(context, "userName"));
            // The bitmap is scaled to 120 by 120 pixels without filtering, then passed to
            // ImageRounder with 100.
            holder.userImage.setImageBitmap(ImageRounder.getRoundedCornerBitmap(Bitmap.createScaledBitmap(user_image, 120, 120, false), 100));
        }
        else
        {
            holder.drawerMenuIcon.setImageResource(mDrawableMenuIcons[position]);
            holder.drawerMenuItem.setText(mDrawerMenu[position]);
        }
    }
    @Override
    public int getItemCount() {
        // The count follows the label array. The header takes index 0, so that label is never
        // shown.
        return mDrawerMenu.length;
    }
    @Override
    public int getItemViewType(int position) {
        // With one type per position, a holder is only ever reused at the position it was made
        // for. This keeps the position captured by its click handler correct.
        return position;
    }
    public class ViewHolder extends RecyclerView.ViewHolder{
        ImageView userImage,drawerMenuIcon;
        public TextView userName,drawerMenuItem;
        LinearLayout linearLayout;
        public ViewHolder(View item){
            super(item);
            userName=(TextView) item.findViewById(R.id.user_name);
            userImage=(ImageView)item.findViewById(R.id.user_image);
            drawerMenuItem=(TextView)item.findViewById(R.id.menu_name);
            drawerMenuIcon=(ImageView)item.findViewById(R.id.menu_icon);
        }
    }
}
