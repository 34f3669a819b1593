/*
 * Sets an ImageView's drawable from a reward object id, using a fixed table of eleven ids. There
 * is no default branch, so an id outside the table leaves the view showing its previous image.
 * This matters when the same view is reused for another item.
 */
package com.pribedor.lrcq.util;

import android.widget.ImageView;

import com.pribedor.lrcq.R;

public class TaskGoodsPicUtil {
    public static void setPic(int objectId, ImageView imageView) {
        // Ids are matched exactly. Gaps such as 20002 and 20004 do nothing, while 10015 lies
        // outside the 200xx range but is mapped the same way.
        switch (objectId) {
            case 20001:
                imageView.setImageResource(R.drawable.ic_sign_in_flower);
                break;
            case 20003:
                imageView.setImageResource(R.drawable.ic_sign_in_egg);
                break;
            case 20005:
                imageView.setImageResource(R.drawable.ic_sign_in_bomb);
                break;
            case 20006:
                imageView.setImageResource(R.drawable.ic_sign_in_missile);
                break;
            case 20007:
                imageView.setImageResource(R.drawable.ic_sign_in_praise);
                break;
            case 20008:
                imageView.setImageResource(R.drawable.ic_sign_in_belitte);
                break;
            case 20009:
                imageView.setImageResource(R.drawable.ic_sign_in_lips);
                break;
            case 20010:
                imageView.setImageResource(R.drawable.ic_sign_in_love);
                break;
            case 20011:
                imageView.setImageResource(R.drawable.ic_sign_in_brick);
                break;
            case 20012:
                imageView.setImageResource(R.drawable.ic_sign_in_cool);
                break;
            case 10015:
                imageView.setImageResource(R.drawable.ic_sign_in_id_card);
                break;
        }
    }
}
