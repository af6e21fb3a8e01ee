package com.ixteria.shoppingmall.main.ui;

import com.ixteria.shoppingmall.found.activity.WebDetailActivity;

/**
 * Shows the web page of the extras "url" under the title "title" (the user agreement): the page
 * WebDetailActivity shows.
 */
public class WebActivity extends WebDetailActivity {
}
