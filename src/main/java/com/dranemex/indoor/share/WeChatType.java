/*
 * Chooses which content fields and shareType the WeChat share helpers use.
 */
package com.dranemex.indoor.share;

public enum WeChatType {
	TEXT,LOCAL_IMAGE,BITMAP_IMAGE,URL_IMAGE,MUSIC,VIDEO,LOCAL_PAGE,
	BITMAP_PAGE,URL_PAGE,APP_FILE,APP_JS,FILE,LOCAL_EMOJI,URL_EMOJI,BITMAP_EMOJI
}
