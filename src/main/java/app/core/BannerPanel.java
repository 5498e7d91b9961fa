/*
 * Lays out a message line above a BannerSwitcher, with a count label and a hidden close button
 * sharing the banner's top-right corner. The switcher reports each banner change through
 * onBannerChanged, which sets the message text and stores the image id in a static field. The next
 * panel built reads that field and starts on the same image. A click on the close button calls the
 * cancel listener and then the button listener, each only if set. Callers use showCountOrClose to
 * drive the corner and setFont to style the two labels.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridelio.tictactoe.R;

public class BannerPanel extends RelativeLayout implements View.OnClickListener, BannerSwitcher.BannerChangeListener {

    private ImageButton closeButton;
    private BannerSwitcher banner;
    private  TextView countText;
    private TextView messageView;
    private ButtonClickListener buttonListener;
    private CancelListener cancelListener;
    /**
     * Static, so it is shared by every panel and outlives each one. It stays -1 until the first
     * banner change and otherwise holds the last reported drawable id.
     */
    private static int pendingImageId=-1;

    public BannerPanel(Context context) {
        super(context);
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        messageView.setId(2);
        // The id is copied into a local before the switcher is built, so a change the new switcher
        // might report while being built cannot replace the image being restored.
        int imageId=pendingImageId;
        banner = new BannerSwitcher(context,"banners",this);
        if(imageId!=-1){
            banner.setImage(imageId);
        }
        // The view ids 1, 2 and 3 are what the layout rules in buildButtonParams and
        // buildBannerParams refer to. Changing an id here means changing those rules too.
        banner.setId(1);
        closeButton=new ImageButton(context);
        closeButton.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Bitmap image = BitmapFactory.decodeResource(context.getResources(), R.drawable.close);
        closeButton.setImageBitmap(image);
        closeButton.setOnClickListener(this);
        // Stays hidden until showCountOrClose is called with isClose true. Until then the count
        // label holds the corner.
        closeButton.setVisibility(View.INVISIBLE);
        closeButton.setId(3);

        countText =new TextView(context);
        countText.setGravity(Gravity.LEFT);

        this.setId(4);

        addView(messageView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        addView(banner, buildBannerParams());
        addView(closeButton,buildButtonParams());
        // Both views get the same rules (top of the banner, right edge of the panel), so they sit
        // in the same spot. Only their visibility decides which one shows.
        addView(countText,buildButtonParams());
    }


    private RelativeLayout.LayoutParams buildButtonParams() {
        RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Id 1 is the banner, so the top edge follows the banner's top margin rather than the
        // panel's top.
        params.addRule(RelativeLayout.ALIGN_TOP, 1);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        return params;
    }



    private RelativeLayout.LayoutParams buildBannerParams() {
        RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        params.setMargins(10,10,10,10);
        // Id 2 is the message view, which puts the banner directly under the text. The 10-pixel
        // margins inset it on every side.
        params.addRule(RelativeLayout.BELOW, 2);
        return params;
    }

    private void setMessage(Spanned message) {
        messageView.setText(message);
        invalidate();
    }

    public void setButtonClickListener(ButtonClickListener l){
        this.buttonListener =l;
    }

    @Override
    public void onClick(View v) {
        if(cancelListener !=null){
            cancelListener.onCancel();
        }
        if(buttonListener !=null){
            buttonListener.onButtonClick();
        }
    }

    @Override
    public void onBannerChanged(int drawableId, Spanned text) {
        // Remembered statically so a panel built later starts on this image (see the constructor).
        pendingImageId=drawableId;
        setMessage(text);
    }

    public void showCountOrClose(int count,boolean isClose){
        // After this branch the label stays hidden. The else branch only changes the text and
        // never makes the label visible again.
        if(isClose){
            countText.setVisibility(INVISIBLE);
            closeButton.setVisibility(VISIBLE);
            closeButton.invalidate();
        }else{
            // Concatenating with an empty string turns the int into its decimal text, e.g. 5
            // becomes "5".
            countText.setText(""+count);
        }
    }

    private void applyFont(FontStyle style,TextView label){
        label.setTextSize(style.getSize());
        // A null typeface keeps the label's current one, while size and colour are always applied.
        if(style.getTypeface()!=null){
            label.setTypeface(style.getTypeface());
        }
        label.setTextColor(style.getColor());
    }

    public void setFont(FontStyle textStyle,FontStyle valueStyle){
        // Either style may be null to leave that label unchanged, e.g. setFont(null, s) styles
        // only the count.
        if(textStyle!=null){
            applyFont(textStyle,messageView);
        }
        if(valueStyle!=null){
            applyFont(valueStyle,countText);
        }
    }

    public interface ButtonClickListener{
        void onButtonClick();
    }

    public int getBannerCount(){
        return banner.getBannerCount();
    }

    public void setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }
}
