/*
 * Shows the ad's dislike reasons as a plain list, one row per FilterWord name, and on a tap
 * dismisses itself and hands the tapped FilterWord to OnDislikeItemClick.
 */
package com.torteren.album.ifive.ad;

import android.app.Activity;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.PersonalizationPrompt;
import com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告“不感兴趣”对话框：列出不喜欢的原因，点击后回调并关闭。
 */
public class DislikeDialog extends TTDislikeDialogAbstract {
    private OnDislikeItemClick mOnDislikeItemClick;

    public DislikeDialog(Activity context, DislikeInfo dislikeInfo) {
        super(context);
        List<FilterWord> words = dislikeInfo.getFilterWords();
        List<String> names = new ArrayList<>();
        // Names are added in list order, so a row position maps straight back to the same index in
        // words.
        for (FilterWord word : words) {
            names.add(word.getName());
        }
        ListView listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // The dialog closes before the callback runs, and the callback is skipped when no
            // listener was set.
            dismiss();
            if (mOnDislikeItemClick != null) mOnDislikeItemClick.onItemClick(words.get(position));
        });
        setContentView(listView);
    }

    /**
     * Can be set after construction, because the click handler reads the field only at tap time.
     */
    public void setOnDislikeItemClick(OnDislikeItemClick onDislikeItemClick) {
        mOnDislikeItemClick = onDislikeItemClick;
    }

    /**
     * 本对话框不提供个性化推荐入口
     */
    public void setOnPersonalizationPromptClick(OnPersonalizationPromptClick onPersonalizationPromptClick) {
    }

    public interface OnDislikeItemClick {
        void onItemClick(FilterWord filterWord);
    }

    public interface OnPersonalizationPromptClick {
        void onClick(PersonalizationPrompt personalizationPrompt);
    }
}
