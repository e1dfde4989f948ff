// Stand-in for the platform's CustomControl: keeps the data last sent to the client control.
package kd.bos.ext.form.control;

import java.util.Map;

public class CustomControl {
    private Map<String, Object> data;

    public Map<String, Object> getData() {
        return data;
    }

    public void setData(Map<String, Object> data) {
        this.data = data;
    }
}
