/*
 * Room membership message carried as JSON: a type (peer joined, peer left or room destroyed, each
 * with a retry variant), room and user ids, a sequence number and push and play target lists.
 * onPeerLeft builds and serializes a peer-left message through a JsonConverter, isValid checks a
 * received message against the local room id, and retryMessage switches the type in place to its
 * retry counterpart. The getters stand in empty lists for missing target lists and fall back to
 * the numeric room id when the string one is empty.
 */
package com.ixnefen.pi_iroom.core;

import com.ixnefen.pi_iroom.api.JsonConverter;
import com.ixnefen.pi_iroom.data.PlayTarget;
import com.ixnefen.pi_iroom.data.PushTarget;
import com.ixnefen.pi_iroom.utils.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PIiRoomMessage {
  public static final int PEER_JOINED = 54;
  public static final int PEER_JOINED_RETRY = 58;
  public static final int PEER_LEFT = 56;
  public static final int PEER_LEFT_RETRY = 59;
  public static final int IROOM_DESTROYED = 57;
  public static final int IROOM_DESTROYED_RETRY = 60;
  private int type;
  private int schema;
  private long seq;

  /** s prefix means string. */
  private String sroom_id;

  private String uid;

  private List<PushTarget> push_targets;

  private List<PlayTarget> play_targets;

  /**
   * Numeric room id; getSroom_id falls back to it when sroom_id is empty.
   */
  @Deprecated private long room_id;

  private PIiRoomMessage(
      int type, String sRoomId, String uid, List<PushTarget> pt, List<PlayTarget> plt) {
    this.type = type;
    this.sroom_id = sRoomId;
    this.uid = uid;
    // Target lists are copied into new ArrayLists, so later changes to the caller's lists don't
    // reach the message; a null list stays null.
    this.push_targets = (pt == null ? null : new ArrayList<PushTarget>(pt));
    this.play_targets = (plt == null ? null : new ArrayList<PlayTarget>(plt));
  }

  /**
   * Builds a peer-left message with no targets and returns the converter's JSON for it; seq,
   * schema and room_id stay 0.
   */
  public static String onPeerLeft(JsonConverter parser, String roomId, String uid) {
    return parser.messageToJson(new PIiRoomMessage(PEER_LEFT, roomId, uid, null, null));
  }

  public List<PlayTarget> getPlay_targets() {
    // Never returns null; a missing list reads as an immutable empty list, so callers can't add to
    // it.
    return play_targets == null ? Collections.<PlayTarget>emptyList() : play_targets;
  }

  public List<PushTarget> getPush_targets() {
    return push_targets == null ? Collections.<PushTarget>emptyList() : push_targets;
  }

  /** @Deprecated Use {@link #getSroom_id()} */
  @Deprecated
  public long getRoom_id() {
    return room_id;
  }

  public long getSeq() {
    return seq;
  }

  public String getSroom_id() {
    // When TextUtils.isEmpty reports sroom_id empty, the numeric id is used instead: room_id 42
    // yields "42", and an unset room_id yields "0".
    return TextUtils.isEmpty(sroom_id) ? String.valueOf(room_id) : sroom_id;
  }

  public int getType() {
    return type;
  }

  public String getUid() {
    return uid;
  }

  /**
   * Returns only MSG_VALID or MSG_ERR_REPORT, never MSG_ERR_IGNORE; unknown types are reported.
   */
  int isValid(String roomId) {
    switch (this.type) {
      case PEER_JOINED:
      case PEER_JOINED_RETRY:
        if (TextUtils.isEmpty(this.uid)) {
          return MSG_ERR_REPORT;
        }
        // A joined message needs a uid, a push list that may be empty but not null, and a
        // non-empty play list; each target must then pass its own check against roomId.
        if (this.push_targets == null
            || this.play_targets == null
            || this.play_targets.isEmpty()) {
          return MSG_ERR_REPORT;
        }
        for (PushTarget pt : this.push_targets) {
          if (!pt.isValid(roomId)) {
            return MSG_ERR_REPORT;
          }
        }
        for (PlayTarget pt : this.play_targets) {
          if (!PlayTarget.isValid(pt, roomId)) {
            return MSG_ERR_REPORT;
          }
        }
        break;
      case PEER_LEFT:
      case PEER_LEFT_RETRY:
        // A leave message needs only a uid; its target lists are not checked.
        if (TextUtils.isEmpty(this.uid)) {
          return MSG_ERR_REPORT;
        }
        break;
      case IROOM_DESTROYED:
      // Destroy messages pass with no further checks.
      case IROOM_DESTROYED_RETRY:
        break;
      default:
        return MSG_ERR_REPORT;
    }
    return MSG_VALID;
  }

  /** Switches a peer joined, peer left or room destroyed message to its retry type. */
  public PIiRoomMessage retryMessage() {
    // Mutates this message and returns it for chaining; retry types and unknown types pass through
    // unchanged, so calling twice is harmless.
    switch (this.type) {
      case PEER_JOINED:
        this.type = PEER_JOINED_RETRY;
        break;
      case PEER_LEFT:
        this.type = PEER_LEFT_RETRY;
        break;
      case IROOM_DESTROYED:
        this.type = IROOM_DESTROYED_RETRY;
        break;
      default:
        break;
    }
    return this;
  }

  /**
   * Unlike the constructor, the setters store the caller's list itself without copying, so later
   * changes to it show through.
   */
  public void setPlay_targets(List<PlayTarget> pullTargets) {
    this.play_targets = pullTargets;
  }

  public void setPush_targets(List<PushTarget> pushTargets) {
    this.push_targets = pushTargets;
  }

  @Deprecated
  public void setRoom_id(long roomId) {
    this.room_id = roomId;
  }

  public void setSchema(int schema) {
    this.schema = schema;
  }

  public void setSeq(long seq) {
    this.seq = seq;
  }

  public void setSroom_id(String roomId) {
    this.sroom_id = roomId;
  }

  public void setType(int type) {
    this.type = type;
  }

  public void setUid(String uid) {
    this.uid = uid;
  }

  @Override
  public String toString() {
    // Prints room_id and sroom_id as stored, without the fallback that getSroom_id applies.
    return "PIiRoomMessage{"
        + "room_id="
        + room_id
        + ","
        + "sroom_id="
        + sroom_id
        + ", type="
        + type
        + ", schema="
        + schema
        + ", seq="
        + seq
        + ", uid='"
        + uid
        + '\''
        + ", push_targets="
        + push_targets
        + ", play_targets="
        + play_targets
        + '}';
  }

  /**
   * Leaves every field at its default; type 0 fails isValid until setType is called.
   */
  public PIiRoomMessage() {}

  /**
   * Result codes of isValid.
   */
  public static final int MSG_VALID = 0;
  public static final int MSG_ERR_IGNORE = 1;
  public static final int MSG_ERR_REPORT = 2;
}
