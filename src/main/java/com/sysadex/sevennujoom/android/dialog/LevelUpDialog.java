/*
 * Shows a level-up celebration with a rotating light, a title and a star view for the new level,
 * and up to four reward tiles loaded for that level. The dialog closes itself after three seconds.
 * showLevelUp rebuilds the whole content on each call and then shows it. buildItemList reshapes
 * the queried rewards by inserting a second flower tile that displays time after the last flower
 * entry, and trims the list to four. buildContent then uses a large tile layout for up to three
 * items and a small one for four.
 */
package com.sysadex.sevennujoom.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.models.LevelUp;
import com.sysadex.sevennujoom.android.views.LevelUpStarView;
import com.sysadex.sevennujoom.image.ImageUtils;

import java.util.List;

public class LevelUpDialog extends Dialog {

    /**
     * Milliseconds before the dialog closes itself once its content is built.
     */
    static final int DISMISS_DELAY = 3000;

    public LevelUpDialog(Context context) {
        super(context);
    }

    public LevelUpDialog(Context context, int theme) {
        super(context, theme);
    }

    void buildContent(Context context, int level) {
        View root = LayoutInflater.from(context).inflate(R.layout.activity_level_up, null);
        setContentView(root);

        View imgLight = root.findViewById(R.id.img_level_up_light);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.rotate_0_360);
        // One full turn every 10 seconds; a repeat count of -1 repeats without end.
        animation.setDuration(10000);
        animation.setRepeatCount(-1);
        imgLight.startAnimation(animation);

        TextView title = (TextView) root.findViewById(R.id.text_level_up_title);
        title.setText(String.format(context.getString(R.string.level_up_title, level)));


        LevelUpStarView starView = (LevelUpStarView) root.findViewById(R.id.img_level_up_level);
        starView.setLevel(level);

        LinearLayout itemParent = (LinearLayout) root.findViewById(R.id.ll_level_up_item_parent);
        View viewFrame = root.findViewById(R.id.view_level_up_frame);
        LevelUp levelUp = new LevelUp();
        // The result may be null or empty, which hides the reward frame below.
        List<LevelUp> itemList = levelUp.queryByLevel(context, level);
        itemList = buildItemList(itemList);

        if (itemList == null || itemList.size() < 1) {
            // INVISIBLE rather than GONE keeps the frame's space in the layout.
            viewFrame.setVisibility(View.INVISIBLE);
        } else {
            viewFrame.setVisibility(View.VISIBLE);
            int layoutRes = R.layout.layout_level_up_items_big;
            // Four items switch to the small layout; buildItemList never returns more than four.
            if (itemList.size() > 3) {
                layoutRes = R.layout.layout_level_up_items_small;
            }

            // Clears tiles left by an earlier call, since the content is rebuilt on each
            // showLevelUp.
            itemParent.removeAllViews();
            for (LevelUp item : itemList) {
                View view = LayoutInflater.from(context).inflate(layoutRes, null);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // A raw pixel margin, not scaled by density.
                params.leftMargin = 8;
                itemParent.addView(view, params);
                TextView text = (TextView) view.findViewById(R.id.text_level_up_tip);
                SimpleDraweeView img = (SimpleDraweeView) view.findViewById(R.id.img_level_up_img);

                // Text starts hidden and is shown only for flower items. Expression items show
                // just the loaded image, and other types show an empty tile.
                text.setVisibility(View.GONE);
                if (item.getType() == LevelUp.TYPE_FLOWER) {
                    img.setBackgroundResource(R.drawable.free_flower);
                    text.setVisibility(View.VISIBLE);
                    // The inserted time tile shows the time followed by an apostrophe, e.g. 30',
                    // and the original flower tile shows its count, e.g. x5.
                    if (item.isShowFlowerTime()) {
                        text.setText(item.getTime() + "'");
                    } else {
                        text.setText("x" + item.getNumber());
                    }
                } else if (item.getType() == LevelUp.TYPE_EXPRESSION) {
                    ImageUtils.loadUrl(img, ApiConstants.resolveUrl(item.getUrl()));
                }
            }
        }
        // The isShowing check covers a dialog that was already closed. Each buildContent call
        // posts another of these runnables.
        root.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isShowing()) {
                    dismiss();
                }
            }
        }, DISMISS_DELAY);
    }

    public void showLevelUp(Context context, int level) {
        buildContent(context, level);
        show();
    }

    // Adds a flower-time entry after the last flower item and keeps at most four items
    private static List<LevelUp> buildItemList(List<LevelUp> src) {
        // target starts as the same list as src, so the insertion below changes the list the
        // caller passed in.
        List<LevelUp> target = src;
        if (src != null && src.size() >= 1) {
            int index = -1;
            // The scan covers the whole list, so index ends on the last flower item; null entries
            // are skipped.
            for (int i = 0; i < src.size(); i++) {
                LevelUp item = src.get(i);

                if (item != null && LevelUp.TYPE_FLOWER == item.getType()) {
                    index = i;
                }
            }
            if (index != -1) {
                LevelUp levelUp = src.get(index);
                // The original tile switches to count display, and the new tile shows time and
                // copies the time value. For example, [flower, expr] becomes [flower(count),
                // flower(time), expr].
                levelUp.setShowFlowerTime(false);

                LevelUp flowerTimeItem = new LevelUp();
                flowerTimeItem.setShowFlowerTime(true);
                flowerTimeItem.setTime(levelUp.getTime());
                flowerTimeItem.setType(LevelUp.TYPE_FLOWER);

                // Inserting right after the last flower keeps the two flower tiles next to each
                // other.
                src.add(index + 1, flowerTimeItem);
            }

            if (src.size() > 4) {
                // subList is a view over src; for example, six items become the first four.
                target = src.subList(0, 4);
            }
        } else {
            // Null or empty input returns null, so the caller hides the frame.
            target = null;
        }
        return target;
    }
}
