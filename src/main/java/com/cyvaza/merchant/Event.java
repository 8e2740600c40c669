/*
 * Plain event payloads posted through the default EventBus, where a subscriber picks its handler
 * by the payload's class. LoginEvent carries four optional profile strings, each null until its
 * setter runs. MainEvent carries one int code that MainActivity reads in its main-thread handler.
 */
package com.cyvaza.merchant;

/**
 * EventBus事件
 */
public class Event {

    /**
     * 登录、修改资料后更新"我的"页
     */
    public static class LoginEvent {
        private String nickName;
        private String thumb;
        private String localImageUrl;
        private String path;

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getThumb() {
            return thumb;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }

        public String getLocalImageUrl() {
            return localImageUrl;
        }

        public void setLocalImageUrl(String localImageUrl) {
            this.localImageUrl = localImageUrl;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }
    }

    /**
     * 主页事件：0 关闭旧的主页，4 重新计算聊天未读数
     */
    public static class MainEvent {
        /**
         * Defaults to 0, which MainActivity treats as a request to close itself. Value 4 refreshes
         * its unread count, and any other value does nothing there.
         */
        private int type;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
