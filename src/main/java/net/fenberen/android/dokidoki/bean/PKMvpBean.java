/*
 * Jackson binding target for a list of users together with an int flag saying whether more pages
 * exist.
 */
package net.fenberen.android.dokidoki.bean;

import androidx.annotation.Keep;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@Keep
public class PKMvpBean {

	@JsonProperty("has_more")
	public int hasMore;
	@JsonProperty("mvp_list")
	public List<User> mvpList;

}
