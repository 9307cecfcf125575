/*
 * Fills a list of navigation rows, each a title and an icon taken from a NavigationItem. setItems
 * replaces the rows and asks the list to redraw. getView reuses rows through a holder kept in the
 * view tag.
 */
package app.telterix;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.bites.gallery.hdgallery.gallerypics.photogallery.photography.albums.galleryvault.R;

import java.util.ArrayList;

import model.NavigationItem;

public class NavigationAdapter extends BaseAdapter
{
    LayoutInflater inflater;
    ArrayList<NavigationItem> items = new ArrayList<>();
    public NavigationAdapter(Context context)
    {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setItems(ArrayList<NavigationItem> newItems)
    {
        try {
            items.clear();
            // A null newItems throws here after the clear, the exception is dropped, and the list
            // ends empty.
            items.addAll(newItems);
        }catch (Exception e)
        {

        }
        notifyDataSetChanged();
    }

    @Override
    public NavigationItem getItem(int position)
    {
        return items.get(position);
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public long getItemId(int position)
    {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View rowView = null;
        NavigationViewHolder navigationViewHolder;
        // Only a missing recycled view is inflated. A recycled one gives back its holder from the
        // tag.
        if(convertView == null)
        {
            navigationViewHolder = new NavigationViewHolder();
            rowView = inflater.inflate(R.layout.row_navigation , null);
            navigationViewHolder.title = rowView.findViewById(R.id.item_navigation_title);
            navigationViewHolder.icon = rowView.findViewById(R.id.item_navigation_img);
            rowView.setTag(navigationViewHolder);
        }
        else
        {
            rowView = convertView;
            navigationViewHolder = (NavigationViewHolder) convertView.getTag();
        }
        navigationViewHolder.title.setText(items.get(position).title);
        // icon is used as a drawable resource id.
        navigationViewHolder.icon.setImageResource(items.get(position).icon);
        return rowView;
    }
    class NavigationViewHolder
    {
        TextView title;
        ImageView icon;
    }
}
