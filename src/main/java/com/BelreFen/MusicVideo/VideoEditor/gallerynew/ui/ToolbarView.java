/*
 * Builds a horizontal title bar by inflating view_toolbar into itself, then forwards taps on its
 * back, action and close views to whichever listener is currently set. The clicks check their
 * listener when they happen, so listeners can be set or replaced at any time after construction,
 * and a tap with no listener does nothing. Callers set the text with setTitle and
 * setActionButtonText and choose the right-hand control with showBackButton or enableCloseButton.
 */
package com.BelreFen.MusicVideo.VideoEditor.gallerynew.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.BelreFen.MusicVideo.VideoEditor.R;

/**
 * The screens' title bar: back arrow, title, an action text button ("Done" unless set) and a
 * close button that shows only after enableCloseButton().
 */
public class ToolbarView extends LinearLayout {

    /** The back arrow. */
    public interface ToolbarBackListener {
        void onBackClick();
    }

    /** The action text button on the right. */
    public interface OnActionListener {
        void onActionClick();
    }

    /** The close button. */
    public interface ToolbarCloseListener {
        void onNavigateBack();
    }

    private TextView titleView;
    private TextView actionButton;
    private ImageView closeButton;
    /**
     * Each listener stays null until its setter is called.
     */
    private ToolbarBackListener toolbarBackListener;
    private OnActionListener actionListener;
    private ToolbarCloseListener toolbarCloseListener;

    public ToolbarView(Context context) {
        super(context);
        init(context);
    }

    public ToolbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Both constructors run this, so a toolbar built from code looks and behaves the same as one
     * built from XML.
     */
    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(R.color.colorPrimary);
        // With attachToRoot true, the layout's views become direct children of this LinearLayout,
        // so the orientation and gravity set above apply to them.
        LayoutInflater.from(context).inflate(R.layout.view_toolbar, this, true);
        // The lookups must come after the inflate call, because the views exist only from then on.
        titleView = findViewById(R.id.txtToolbarTitle);
        actionButton = findViewById(R.id.btnToolbarAction);
        closeButton = findViewById(R.id.btnToolbarClose);
        // The back view is not kept in a field; this click handler is its only link.
        findViewById(R.id.btnToolbarBack).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (toolbarBackListener != null) {
                    toolbarBackListener.onBackClick();
                }
            }
        });
        actionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onActionClick();
                }
            }
        });
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (toolbarCloseListener != null) {
                    toolbarCloseListener.onNavigateBack();
                }
            }
        });
    }

    public void setToolbarBackListener(ToolbarBackListener listener) {
        toolbarBackListener = listener;
    }

    public void setOnActionListener(OnActionListener listener) {
        actionListener = listener;
    }

    public void setToolbarCloseListener(ToolbarCloseListener listener) {
        toolbarCloseListener = listener;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setActionButtonText(String text) {
        actionButton.setText(text);
    }

    /** Leaves only the back arrow: the action button hides. */
    public void showBackButton() {
        // Leaves the close button as it is, so after enableCloseButton it still shows.
        actionButton.setVisibility(GONE);
    }

    /** Shows the close button in place of the action button. */
    public void enableCloseButton() {
        // Hiding with GONE rather than INVISIBLE frees the action button's space for the close
        // button.
        actionButton.setVisibility(GONE);
        closeButton.setVisibility(VISIBLE);
    }
}
