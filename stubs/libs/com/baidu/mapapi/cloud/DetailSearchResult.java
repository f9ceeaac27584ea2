// Stand-in for the Baidu cloud detail search result: no detail search is made, so it carries nothing.
package com.baidu.mapapi.cloud;

public class DetailSearchResult {
}
