/*
 * A mutable bean for one member's new avatar url and name, with helpers that give their lengths.
 */
package netty.bean;

/**
 * 队员修改头像或昵称的通知
 */
public class UpdateInfoInPack {
    private int id;
    private String url;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getUrlLen() {
        return url == null ? 0 : url.length();
    }

    public int getNameLen() {
        // Counts UTF-16 chars, not encoded bytes: the name "ab头" gives 3, though its UTF-8 form is
        // 5 bytes; null gives 0.
        return name == null ? 0 : name.length();
    }
}
