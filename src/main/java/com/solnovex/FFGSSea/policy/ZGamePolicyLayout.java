/*
 * Reusable view form of the policy dialog. It inflates the authority_dialog layout into itself,
 * finds the text view and both buttons by resource name through MSDKPolicyResourceUtil, and routes
 * button taps to an optional OnClickListener. The host sets the text as plain or HTML content and
 * can toggle visibility. onDestroy drops every reference, after which the setters do nothing.
 */
package com.solnovex.FFGSSea.policy;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.itop.gcloud.msdk.core.policy.MSDKPolicyResourceUtil;

public class ZGamePolicyLayout extends RelativeLayout {

    private Activity mContext;
    private RelativeLayout mPolicyLayout;

    private TextView mPolicyContentTV;
    private Button mPolicyRejectBtn;
    private Button mPolicyConfirmBtn;

    private OnClickListener mListener;

    public interface OnClickListener {
        void onRejectBtnClick();
        void onConfirmBtnClick();
    }

    /**
     * Package-private, so only classes in this package can register the callbacks.
     */
    void setOnClickListener(OnClickListener listener) {
        mListener = listener;
    }

    public ZGamePolicyLayout(Context context) {
        super(context);
        initPolicyLayout(context);
    }

    public ZGamePolicyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPolicyLayout(context);
    }

    private void initPolicyLayout(Context context) {
        //init activity
        mContext = (Activity) context;

        //init layout
        int layoutId = MSDKPolicyResourceUtil.getLayoutId(context, "authority_dialog");
        LayoutInflater inflater = LayoutInflater.from(context);
        // inflate with this view as root attaches the layout's views to it and returns this view.
        // So mPolicyLayout refers to this layout itself, and setLayoutVisibility hides or shows
        // the whole component.
        mPolicyLayout = (RelativeLayout) inflater.inflate(layoutId, this);

        //init text view
        int textViewId = MSDKPolicyResourceUtil.getId(context, "info");
        mPolicyContentTV = mPolicyLayout.findViewById(textViewId);
        mPolicyContentTV.setMovementMethod(LinkMovementMethod.getInstance()); //可以加载html的超链接
        mPolicyContentTV.setClickable(false);

        //init button
        int refuseBtnId = MSDKPolicyResourceUtil.getId(context, "refuseBtn");
        mPolicyRejectBtn = mPolicyLayout.findViewById(refuseBtnId);
        mPolicyRejectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before a listener is set, or after onDestroy clears it, are ignored.
                if (mListener != null) mListener.onRejectBtnClick();
            }
        });
        int confirmBtnId = MSDKPolicyResourceUtil.getId(context, "confirmBtn");
        mPolicyConfirmBtn = mPolicyLayout.findViewById(confirmBtnId);
        mPolicyConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.onConfirmBtnClick();
            }
        });
    }

    public void setPolicyContent(CharSequence contentText) {
        // The null check makes this a no-op once onDestroy has run.
        if (mPolicyContentTV != null)
            mPolicyContentTV.setText(contentText);
    }

    public void setPolicyContentWithHtml(String contentHtml) {
        CharSequence content = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(contentHtml, Html.FROM_HTML_MODE_COMPACT) : Html.fromHtml(contentHtml);
        setPolicyContent(content);
    }

    public void setLayoutVisibility(int visibility) {
        if (mPolicyLayout != null)
            mPolicyLayout.setVisibility(visibility);
    }

    public void onDestroy() {
        mContext        = null;
        mListener       = null;
        mPolicyLayout   = null;
        mPolicyContentTV = null;
        mPolicyRejectBtn    = null;
        mPolicyConfirmBtn   = null;
    }
}
