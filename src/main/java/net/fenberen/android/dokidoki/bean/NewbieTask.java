package net.fenberen.android.dokidoki.bean;

import androidx.annotation.Keep;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 新手任务
 */
@Keep
public class NewbieTask {
    // 任务介绍
    @JsonProperty("experience_explanation")
    public String experienceExplanation;

    // 是否完成
    @JsonProperty("is_finished")
    public int isFinished;

    // 任务名字
    @JsonProperty("name")
    public String name;

    // 链接
    @JsonProperty("open_url")
    public String openUrl;

    // 要显示的名字
    @JsonProperty("display_name")
    public String displayName;

    /**
     * Only for logging. It prints every field, including null values, as text.
     */
    @Override
    public String toString() {
        return "NewbieTask{" +
                "experienceExplanation='" + experienceExplanation + '\'' +
                ", isFinished=" + isFinished +
                ", name='" + name + '\'' +
                ", openUrl='" + openUrl + '\'' +
                ", displayName='" + displayName + '\'' +
                '}';
    }
}
