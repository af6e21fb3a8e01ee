package com.zalvania.mapsdk.swig;

import java.util.ArrayList;

/*
 * Stand-in for the SWIG vector of map feature records of the native libBRTMapSDK.
 */
public class VectorOfFeatureRecord extends ArrayList<IPXFeatureRecord> {
}
