/*
 * Content for a web prompt: a page URL to open and a list of integer sizes.
 */
package net.fenberen.android.dokidoki.prompt.bean2;

import java.util.List;

public class PromptWebContent extends PromptBaseContent {
    public String open_url;
    public List<Integer> size;
}
