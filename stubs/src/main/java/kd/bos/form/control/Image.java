// Stand-in for the platform's Image control: keeps the url set on it.
package kd.bos.form.control;

public class Image {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
