package com.codbking.widget.bean;

/**
 * Stand-in for the date picker library's kinds of picker (no registry serves it): TYPE_YM picks a
 * year and a month.
 */
public enum DateType {
    TYPE_YM
}
