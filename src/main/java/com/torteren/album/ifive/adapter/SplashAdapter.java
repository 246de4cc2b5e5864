/*
 * Fills an effectively endless list with the same image. Each row decodes the bitmap at the path
 * given to the constructor when it is bound.
 */
package com.torteren.album.ifive.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.torteren.album.ifive.R;
import com.torteren.album.ifive.util.EasyUtil;
import com.torteren.album.ifive.util.ImageUtils;

public class SplashAdapter extends RecyclerView.Adapter<SplashAdapter.ViewHolder> {
    private String img;
    private int imgWidth;

    public SplashAdapter(Context context,String img) {
        this.imgWidth = EasyUtil.getScreenWidth(context);
        this.img = img;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_splash, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The position is ignored and the bitmap is decoded again on each bind, so every row shows
        // the same picture.
        Bitmap bitmap = ImageUtils.getBitmap(img);
        holder.item_bg.setImageBitmap(bitmap);
    }



    @Override
    public int getItemCount() {
        // No data backs the positions. The maximum int count just lets the user keep scrolling
        // with no practical end.
        return Integer.MAX_VALUE;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
         ImageView item_bg;
        public ViewHolder(View itemView) {
            super(itemView);
            item_bg = itemView.findViewById(R.id.item_bg);
        }
    }
}
