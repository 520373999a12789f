/*
 * Provides a tag chip built from an inflated layout with a label, a delete button and an input
 * field, and reports user actions to a single TagButtonListener. A tag whose text is the sentinel
 * EDIT_TAG_ID turns into the input field; it is never deletable, and label taps on it are ignored.
 * Tapping an ordinary label toggles its selected state, asking the shared VideoTagSelector whether
 * a tag may be added. setSelected restyles the label's background with the configured color. When
 * the tag is deletable and the selector reports dirty, a label tap is reported instead of
 * toggling.
 */
package net.fenberen.android.dokidoki.widget.wheel;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.video.videotag.tagselection.VideoTagSelector;

public class TagButton extends FrameLayout {
    /**
     * Sentinel text kept on the hidden label of the input tag; setDeletable, isEditTag and the
     * label click handler all test for it.
     */
    private static final String EDIT_TAG_ID = "_###edit_tag_id###_";

    /**
     * Used for the border, and for the fill or the text depending on selection; setColor only
     * shows after the next setSelected call.
     */
    private int color = Color.BLACK;
    private TagButtonListener listener;
    private TextView textView;
    private ImageButton deleteButton;
    public EditText editText;
    private boolean deletable;


    public TagButton(Context context) {
        this(context, null);
    }

    public TagButton(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public TagButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attaches the layout to this frame, so initViews can then find the children by id.
        LayoutInflater.from(context).inflate(R.layout.widget_tag, this, true);
        initViews();
    }

    private void initViews() {
        textView = findViewById(R.id.tv_tag);
        deleteButton = findViewById(R.id.ib_delete);
        editText = findViewById(R.id.et_tag);
        // Request focus once the view has been laid out
        editText.post(new Runnable() {
            @Override
            public void run() {
                editText.requestFocus();
            }
        });
        editText.setFocusableInTouchMode(true);
        editText.setFocusable(true);

        editText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onEditTextClicked(editText);
                }
            }
        });

        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (listener != null) {
                    listener.onEditFocusChanged(hasFocus);
                }
            }
        });

        // The delete button reports through onTextViewClicked with the label, the same callback a
        // deletable label uses when the selector is dirty.
        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTextViewClicked(textView);
                }
            }
        });

        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEditTag()) {
                    return;
                }

                if (!isEnabled()) {
                    return;
                }

                // With no listener set, taps change nothing at all, not even the selected state.
                if (listener != null) {
                    if (isDeletable() && VideoTagSelector.getInstance().isDirty()) {
                        listener.onTextViewClicked(textView);
                    } else {
                        if (isSelected()) {
                            setSelected(false);
                            listener.onTagSelectionChanged(TagButton.this, ((TextView) v).getText().toString(), false);
                        } else {
                            // Deselecting is always allowed, but selecting needs the selector's
                            // approval; if canAddTag returns false, the tag stays unselected and
                            // no callback fires.
                            if (VideoTagSelector.getInstance().canAddTag(true)) {
                                setSelected(true);
                                listener.onTagSelectionChanged(TagButton.this, ((TextView) v).getText().toString(), true);
                            }
                        }
                    }
                }
            }
        });

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action with non-empty text is submitted. Returning false in every
                // case leaves the event unconsumed, so the keyboard's default handling still runs.
                if (listener != null && actionId == EditorInfo.IME_ACTION_DONE) {
                    String tagString = v.getText().toString();
                    if (TextUtils.isEmpty(tagString)) {
                        return false;
                    }
                    listener.onEditTagSubmitted(tagString);
                }
                return false;
            }
        });
    }

    private void setStyle(boolean selected) {
        // The label is selected first so that getCurrent returns the drawable for the new state
        // before it is recoloured; mutate keeps the change from reaching other views that share
        // the same background resource.
        textView.setSelected(selected);
        // Selected tags get the color as fill and white text, and unselected tags get a
        // transparent fill and colored text, both with a 1 pixel border.
        if (selected) {
            textView.setTextColor(Color.WHITE);
            GradientDrawable gd = (GradientDrawable) textView.getBackground().mutate().getCurrent();
            gd.setColor(color);
            gd.setStroke(1, color);
        } else {
            textView.setTextColor(color);
            GradientDrawable gd = (GradientDrawable) textView.getBackground().mutate().getCurrent();
            gd.setColor(Color.TRANSPARENT);
            gd.setStroke(1, color);
        }
    }

    public CharSequence getText() {
        return textView.getText();
    }

    @Override
    public boolean isSelected() {
        return super.isSelected();
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setDeletable(boolean deletable) {
        this.deletable = deletable;
        // The input tag always ends up non-deletable, whatever value is passed.
        if (EDIT_TAG_ID.equals(textView.getText())) {
            // Edit tag is not deletable
            this.deletable = false;
        }
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        super.setOnLongClickListener(l);
        // The clickable label takes touches itself, so the listener is also set on it to catch
        // long presses made over the label.
        textView.setOnLongClickListener(l);
    }

    @Override
    public void setSelected(boolean selected) {
        // Keeps the frame's selected state and the label's look in step.
        super.setSelected(selected);
        setStyle(selected);
    }

    public void setTagButtonListener(TagButtonListener listener) {
        this.listener = listener;
    }

    public void setText(String text) {
        // The sentinel is still written to the hidden label below, which is how isEditTag
        // recognises this tag later.
        if (EDIT_TAG_ID.equals(text)) {
            setDeletable(false);
            textView.setVisibility(GONE);
            deleteButton.setVisibility(GONE);
            editText.setVisibility(VISIBLE);
        }
        textView.setText(text);
        // The selection reflects whether the selector already holds this text.
        setSelected(VideoTagSelector.getInstance().isSelected(text));
    }

    public void setDeleteButtonVisible(boolean visible) {
        // Ignored for non-deletable tags, so the delete button keeps its current visibility.
        if (!deletable) {
            return;
        }
        deleteButton.setVisibility(visible ? VISIBLE : GONE);
    }

    public boolean isEditTag() {
        return EDIT_TAG_ID.equals(getText());
    }

    public boolean isDeletable() {
        return deletable;
    }

    public interface TagButtonListener {
        void onEditTextClicked(EditText editText);

        void onTextViewClicked(TextView textView);

        void onEditTagSubmitted(String text);

        void onTagSelectionChanged(TagButton tagButton, String text, boolean selected);

        void onEditFocusChanged(boolean isFocus);
    }
}
