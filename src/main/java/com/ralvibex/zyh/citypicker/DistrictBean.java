package com.ralvibex.zyh.citypicker;

/**
 * District level of a selection. The picker shows provinces and cities only, so onSelected
 * passes null for it.
 */
public class DistrictBean {
}
