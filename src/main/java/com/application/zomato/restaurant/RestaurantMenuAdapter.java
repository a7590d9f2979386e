/*
 * RecyclerView adapter showing a restaurant's menu, one row per section of MenuClassified. Each
 * row has a header and up to five thumbnail slots, plus a count of further pages. bind fills the
 * slots through loadThumb, which sizes each slot from the screen width and loads its image.
 * setupThumbClick flattens every page of every section into parallel URL and section-name arrays.
 * Tapping a thumbnail passes those arrays and the tapped page's position to the MenuClickListener.
 * The context must be an Activity that implements that listener.
 */
package com.application.zomato.restaurant;

import android.app.Activity;
import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.application.zomato.R;
import com.application.zomato.data.MenuClassified;
import com.application.zomato.data.MenuPage;
import com.application.zomato.data.PageGroup;
import com.zomato.ui.android.SectionHeader.ZSectionHeader;
import com.zomato.ui.android.TextViews.ZTextView;
import com.zomato.ui.android.imageloader.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.Arrays;

public class RestaurantMenuAdapter extends RecyclerView.Adapter 
{

    Context context;
    public MenuClickListener listener;
    public MenuClassified menu;
    
    public RestaurantMenuAdapter(Context context,MenuClassified menu)
    {
        this.context = context;
        this.menu = menu;
        
        // listener is always null at this point, so the context must implement MenuClickListener
        // or this cast throws ClassCastException. loadThumb also casts the context to Activity.
        if(listener==null)
        {
            listener = (MenuClickListener) context;
        }
    }
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View row = LayoutInflater.from(context).inflate(R.layout.menu_row_layout, null);
    	RecyclerView.ViewHolder holder;
  
				holder = new MenuViewHolder(row);
    	
        
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
            // Each adapter position is one section (PageGroup).
            PageGroup group = menu.getMenuClassified().get(position);
            ((MenuViewHolder) holder).bind(group, position);
    }

    @Override
    public int getItemCount() 
    {
    	// A null menu shows no rows, so bind never runs against it.
    	return (menu==null)?0:menu.getMenuClassified().size();
    }
    
    public interface MenuClickListener
    {
        /**
         * url and sectionNames are parallel arrays over every page of every section, and index
         * points at the tapped page in them.
         */
        public void onThumbClicked(String[] url,int index,String[] sectionNames);
    }
    
   public class MenuViewHolder extends RecyclerView.ViewHolder
    {
        ZSectionHeader sectionHeader;

        /**
         * Five fixed slots. A section with more pages shows its first five plus a count in
         * moreText.
         */
        ImageView thumb1,thumb2,thumb3,thumb4,thumb5;
        ZTextView moreText;
        RelativeLayout thumbContainer;
        FrameLayout thumb1Container,thumb2Container,thumb3Container,thumb4Container,thumb5Container;
        ProgressBar thumb1Progress,thumb2Progress,thumb3Progress,thumb4Progress,thumb5Progress;

        public MenuViewHolder(View itemView)
        {
            super(itemView);
            sectionHeader = (ZSectionHeader) itemView.findViewById(R.id.menus_header);

            moreText = (ZTextView) itemView.findViewById(R.id.menu_thumb_more);

            thumb1 = (ImageView) itemView.findViewById(R.id.menu_thumb_1);
            thumb2 = (ImageView) itemView.findViewById(R.id.menu_thumb_2);
            thumb3 = (ImageView) itemView.findViewById(R.id.menu_thumb_3);
            thumb4 = (ImageView) itemView.findViewById(R.id.menu_thumb_4);
            thumb5 = (ImageView) itemView.findViewById(R.id.menu_thumb_5);

            thumbContainer = (RelativeLayout) itemView.findViewById(R.id.menu_thumb_container);

            thumb1Container = (FrameLayout) itemView.findViewById(R.id.menu_thumb_1_container);
            thumb2Container = (FrameLayout) itemView.findViewById(R.id.menu_thumb_2_container);
            thumb3Container = (FrameLayout) itemView.findViewById(R.id.menu_thumb_3_container);
            thumb4Container = (FrameLayout) itemView.findViewById(R.id.menu_thumb_4_container);
            thumb5Container = (FrameLayout) itemView.findViewById(R.id.menu_thumb_5_container);

            thumb1Progress = (ProgressBar) itemView.findViewById(R.id.menu_thumb_1_progress);
            thumb2Progress = (ProgressBar) itemView.findViewById(R.id.menu_thumb_2_progress);
            thumb3Progress = (ProgressBar) itemView.findViewById(R.id.menu_thumb_3_progress);
            thumb4Progress = (ProgressBar) itemView.findViewById(R.id.menu_thumb_4_progress);
            thumb5Progress = (ProgressBar) itemView.findViewById(R.id.menu_thumb_5_progress);
        }

        public void bind(PageGroup menuPages,int pos)
        {
            // Every container and moreText is hidden first because holders are recycled across
            // sections of different sizes.
            sectionHeader.setZSectionHeaderTitleText(menuPages.getLabel());
            sectionHeader.setVisibility(View.VISIBLE);
            thumb1Container.setVisibility(View.GONE);
            thumb2Container.setVisibility(View.GONE);
            thumb3Container.setVisibility(View.GONE);
            thumb4Container.setVisibility(View.GONE);
            thumb5Container.setVisibility(View.GONE);
            moreText.setVisibility(View.GONE);

            // The loop covers all pages, but only indexes 0 to 4 have a case, so pages after the
            // fifth get no thumbnail.
            for(int i=0;i<menuPages.getPages().size();i++)
            {
                switch (i)
                {
                    case 0: loadThumb(thumb1, menuPages.getPages().get(i),thumb1Container,thumb1Progress,pos);
                            setupThumbClick(thumb1Container,i,menuPages.getPages().get(i).getUrl());
                        break;

                    case 1: loadThumb(thumb2, menuPages.getPages().get(i), thumb2Container, thumb2Progress,pos);
                            setupThumbClick(thumb2Container, i,menuPages.getPages().get(i).getUrl());
                        break;

                    case 2: loadThumb(thumb3, menuPages.getPages().get(i), thumb3Container, thumb3Progress,pos);
                            setupThumbClick(thumb3Container, i, menuPages.getPages().get(i).getUrl());
                        break;

                    case 3: loadThumb(thumb4, menuPages.getPages().get(i),thumb4Container, thumb4Progress,pos);
                            setupThumbClick(thumb4Container,i,menuPages.getPages().get(i).getUrl());
                        break;

                    case 4: loadThumb(thumb5, menuPages.getPages().get(i), thumb5Container, thumb5Progress,pos);
                        // A section of 8 pages, for example, shows the "more" text built with 8 -
                        // 5 = 3.
                        if(menuPages.getPages().size()>5) {
                            moreText.setText(context.getString(R.string.more_menus,menuPages.getPages().size()-5));
                            moreText.setVisibility(View.VISIBLE);
                        }
                        else
                            moreText.setVisibility(View.GONE);

                            setupThumbClick(thumb5Container,i,menuPages.getPages().get(i).getUrl());
                        break;

                }
            }
        }

        private void loadThumb(ImageView img,MenuPage menu,FrameLayout container,ProgressBar progress,int position)
        {
			// Slot size comes from the screen width. With width 1080 and padding 16, usable = 1080
			// * 9.35 / 10 - 32 = 977.8. Height is (int)(977.8 / 4) + 7 = 251 and width is
			// (int)(977.8 / 5) - 3 = 192.
			int displayWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
            int padding = (int) context.getResources().getDimension(R.dimen.padding_medium);

            container.getLayoutParams().height = (int) ((displayWidth * 9.35 / 10 - (padding * 2)) / 4) + 7;
            container.getLayoutParams().width = (int) ((displayWidth * 9.35 / 10 - (padding * 2)) / 5) - 3;

            // Here menu is the MenuPage argument, which shadows the adapter's menu field.
            ImageLoaderHelper.displayImageWithProgress(img,progress,menu.getThumbUrl());
        }

        // Collects every page of all sections so the click opens the full list at the tapped page.
        private void setupThumbClick(FrameLayout container, final int i,String url)
        {
            ArrayList<String> menupages = new ArrayList();
            ArrayList<String> menuSectionNames = new ArrayList();
            ArrayList<MenuPage> pages = new ArrayList();
            int index = 0;
            boolean indexSet = false;

            // menu here is still the adapter's field; inside the inner loop the same name refers
            // to each page.
            for(PageGroup menuPages : menu.getMenuClassified())
            {
                for (MenuPage menu : menuPages.getPages())
                {
                    pages.add(menu);
                    menupages.add(menu.getUrl());
                    menuSectionNames.add(menuPages.getLabel());
                    // index counts the pages before the first URL match. Sections [a1, a2] and
                    // [b1] with b1 tapped give index 2. With duplicate URLs the first one wins,
                    // and with no match index equals the total page count.
                    if(menu.getUrl().equals(url))
                    {
                        indexSet = true;
                    }
                    else
                    {
                        if(!indexSet)
                            index++;
                    }
                }
            }

            // Converts the Object[] from toArray into the String[] the listener expects.
            final String[] urlArray = Arrays.copyOf(menupages.toArray(),menupages.toArray().length,String[].class);
            final String[] menuSectionNamesArray = Arrays.copyOf(menuSectionNames.toArray(), menuSectionNames.toArray().length, String[].class);
            final int finalIndex = index;
            // Containers start hidden, so they are shown only for pages that exist. Views reused
            // from a longer section are hidden again in bind.
            container.setVisibility(View.VISIBLE);

            // listener is a public field read at click time, so replacing it after binding still
            // takes effect.
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onThumbClicked(urlArray, finalIndex,menuSectionNamesArray);
                }
            });
        }
    }

    /**
     * Replaces the data and rebinds every row; passing null empties the list.
     */
    public void setMenu(MenuClassified menu)
    {
        this.menu = menu;
        notifyDataSetChanged();
    }
}
