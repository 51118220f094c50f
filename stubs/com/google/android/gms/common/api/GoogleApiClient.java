// Stand-in for Google Play services' GoogleApiClient (no Play services here): a type only.
package com.google.android.gms.common.api;

public interface GoogleApiClient {
}
