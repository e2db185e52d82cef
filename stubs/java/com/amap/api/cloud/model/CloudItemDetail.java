// Stand-in for the AMap SDK class of this name: the answer to a search by item ID, which the
// project never makes, so the stand-in never gives one.
package com.amap.api.cloud.model;

public class CloudItemDetail {
}
