/*
 * Shows one socket message's data as indented JSON in a scrollable text view. The raw text arrives
 * as the socket_msg fragment argument and is read into the message field in onCreate. It is
 * pretty-printed when the views are initialised. The close button and back both finish the screen.
 */
package net.fenberen.android.dokidoki.debug;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.AppFragment;

public class SocketMessageDetailFragment extends AppFragment<SocketMessageDetailPresenter> implements SocketMessageDetailView {
    /**
     * Stays empty until onCreate reads the argument, and stays empty when no arguments were set.
     */
    private String message = "";
    private TextView contentText;

    public static SocketMessageDetailFragment newInstanceWithMessage(String message) {
        SocketMessageDetailFragment fragment = new SocketMessageDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("socket_msg", message);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Parses the text into a generic Jackson value of maps, lists and scalars, then re-serialises
     * it with the default pretty printer. Input Jackson cannot parse raises IOException, which is
     * printed, and an empty string is returned, so the view shows nothing.
     */
    public String prettyPrintJson(String json) {
        ObjectMapper mapper = new ObjectMapper();
        Object jsonObject = null;
        try {
            jsonObject = mapper.readValue(json, Object.class);
            return mapper.writerWithDefaultPrettyPrinter().writeValueAsString(jsonObject);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        findViewById(R.id.closeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        contentText = (TextView) findViewById(R.id.content);
        // Lets the text view itself scroll through payloads longer than its height.
        contentText.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.debug_fragment_message_detail;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        String prettyJson = prettyPrintJson(message);
        contentText.setText(prettyJson);
    }

    @Override
    public boolean onBackPressedSupport() {
        finish();
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments != null) {
            message = arguments.getString("socket_msg", "");
        }
    }

    @Override
    protected SocketMessageDetailPresenter createPresenter(Bundle savedInstanceState) {
        return new SocketMessageDetailPresenter();
    }
}
