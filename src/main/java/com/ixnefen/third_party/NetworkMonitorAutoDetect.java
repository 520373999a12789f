package com.ixnefen.third_party;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Watches the connectivity broadcasts and tells its observer the current connection type (after
 * WebRTC's NetworkMonitorAutoDetect). The observer hears the type once at creation and on every
 * change.
 */
@SuppressWarnings("deprecation")
public class NetworkMonitorAutoDetect extends BroadcastReceiver {

  public enum ConnectionType {
    CONNECTION_UNKNOWN,
    CONNECTION_ETHERNET,
    CONNECTION_WIFI,
    CONNECTION_4G,
    CONNECTION_3G,
    CONNECTION_2G,
    CONNECTION_UNKNOWN_CELLULAR,
    CONNECTION_BLUETOOTH,
    CONNECTION_NONE
  }

  /** A network that is up: its name and connection type. */
  public static class NetworkInformation {
    public final String name;
    public final ConnectionType type;

    public NetworkInformation(String name, ConnectionType type) {
      this.name = name;
      this.type = type;
    }

    @Override
    public String toString() {
      return "NetworkInformation{name='" + name + "', type=" + type + "}";
    }
  }

  /** Told of connection changes. */
  public interface Observer {
    void onConnectionTypeChanged(ConnectionType newConnectionType);

    void onNetworkConnect(NetworkInformation networkInfo);

    void onNetworkLost(NetworkInformation networkInfo);
  }

  private final Observer observer;
  private final Context context;
  private ConnectionType connectionType;
  private NetworkInformation current;
  private boolean registered;

  /**
   * The observer can be called from this constructor, before it returns: update() runs once right
   * after registering.
   */
  public NetworkMonitorAutoDetect(Observer observer, Context context) {
    this.observer = observer;
    this.context = context;
    // Registered without a handler, so broadcasts arrive on the main thread.
    context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    registered = true;
    update();
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
      update();
    }
  }

  public ConnectionType getCurrentConnectionType() {
    return connectionType;
  }

  /**
   * Reports only changes of type. A switch between two networks of the same type is not reported.
   * On a change the order is: lost (old network), connect (new one, unless none), then the type.
   */
  private void update() {
    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    // A missing ConnectivityManager counts as no network.
    NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
    ConnectionType type = connectionTypeOf(info);
    if (type == connectionType) {
      return;
    }
    connectionType = type;
    if (current != null) {
      observer.onNetworkLost(current);
      current = null;
    }
    if (type != ConnectionType.CONNECTION_NONE && info != null) {
      current = new NetworkInformation(info.getTypeName(), type);
      observer.onNetworkConnect(current);
    }
    observer.onConnectionTypeChanged(type);
  }

  /**
   * Anything not connected counts as NONE, including a network that is still connecting. Mobile
   * subtypes not listed become UNKNOWN_CELLULAR; other network types become UNKNOWN.
   */
  static ConnectionType connectionTypeOf(NetworkInfo info) {
    if (info == null || !info.isConnected()) {
      return ConnectionType.CONNECTION_NONE;
    }
    switch (info.getType()) {
      case ConnectivityManager.TYPE_ETHERNET:
        return ConnectionType.CONNECTION_ETHERNET;
      case ConnectivityManager.TYPE_WIFI:
        return ConnectionType.CONNECTION_WIFI;
      case ConnectivityManager.TYPE_BLUETOOTH:
        return ConnectionType.CONNECTION_BLUETOOTH;
      case ConnectivityManager.TYPE_MOBILE:
        switch (info.getSubtype()) {
          case TelephonyManager.NETWORK_TYPE_GPRS:
          case TelephonyManager.NETWORK_TYPE_EDGE:
          case TelephonyManager.NETWORK_TYPE_CDMA:
          case TelephonyManager.NETWORK_TYPE_1xRTT:
          case TelephonyManager.NETWORK_TYPE_IDEN:
            return ConnectionType.CONNECTION_2G;
          case TelephonyManager.NETWORK_TYPE_UMTS:
          case TelephonyManager.NETWORK_TYPE_EVDO_0:
          case TelephonyManager.NETWORK_TYPE_EVDO_A:
          case TelephonyManager.NETWORK_TYPE_HSDPA:
          case TelephonyManager.NETWORK_TYPE_HSUPA:
          case TelephonyManager.NETWORK_TYPE_HSPA:
          case TelephonyManager.NETWORK_TYPE_EVDO_B:
          case TelephonyManager.NETWORK_TYPE_EHRPD:
          case TelephonyManager.NETWORK_TYPE_HSPAP:
            return ConnectionType.CONNECTION_3G;
          case TelephonyManager.NETWORK_TYPE_LTE:
            return ConnectionType.CONNECTION_4G;
          default:
            return ConnectionType.CONNECTION_UNKNOWN_CELLULAR;
        }
      default:
        return ConnectionType.CONNECTION_UNKNOWN;
    }
  }

  /**
   * Calls after the first do nothing. The observer gets no final onNetworkLost.
   */
  public void destroy() {
    if (registered) {
      context.unregisterReceiver(this);
      registered = false;
    }
  }
}
