// Stand-in platform internal: the one plain IFormView; controls by key, and what the view was told to do, kept for read-back.
package kd.bos.stub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;

public class FormView implements IFormView {
    private final IDataModel model = new FormDataModel();
    private final IPageCache pageCache = new MapPageCache();
    private final FormShowParameter formShowParameter = new FormShowParameter();
    private final Map<String, Object> controls = new HashMap<>();
    private final List<String> errorNotifications = new ArrayList<>();
    private final List<String> tipNotifications = new ArrayList<>();
    private final List<FormShowParameter> shownForms = new ArrayList<>();
    private final Map<String, Boolean> visibleMap = new HashMap<>();
    private final Map<String, Map<String, Object>> controlMetadata = new HashMap<>();
    private boolean closed;

    public void addControl(String key, Object control) {
        controls.put(key, control);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getControl(String key) {
        return (T) controls.get(key);
    }

    @Override
    public IDataModel getModel() {
        return model;
    }

    @Override
    public IPageCache getPageCache() {
        return pageCache;
    }

    @Override
    public FormShowParameter getFormShowParameter() {
        return formShowParameter;
    }

    /**
     * Only appends to the list read by getErrorNotifications, where the platform's view shows the
     * message to the user.
     */
    @Override
    public void showErrorNotification(String message) {
        errorNotifications.add(message);
    }

    @Override
    public void showTipNotification(String message) {
        tipNotifications.add(message);
    }

    /**
     * Only records the parameter for getShownForms, where the platform's view opens the form.
     */
    @Override
    public void showForm(FormShowParameter parameter) {
        shownForms.add(parameter);
    }

    @Override
    public void setVisible(Boolean visible, String... keys) {
        for (String key : keys) {
            visibleMap.put(key, visible);
        }
    }

    /** 无界面可刷新 */
    @Override
    public void updateView(String key) {
    }

    /** 元数据按控件合并 */
    @Override
    public void updateControlMetadata(String key, Map<String, Object> metadata) {
        controlMetadata.computeIfAbsent(key, k -> new HashMap<>()).putAll(metadata);
    }

    /**
     * Only sets the flag read by isClosed, where the platform's view closes the page.
     */
    @Override
    public void close() {
        closed = true;
    }

    public List<String> getErrorNotifications() {
        return errorNotifications;
    }

    public List<String> getTipNotifications() {
        return tipNotifications;
    }

    public List<FormShowParameter> getShownForms() {
        return shownForms;
    }

    /** 未设置过的控件视为可见 */
    public boolean isVisible(String key) {
        return !Boolean.FALSE.equals(visibleMap.get(key));
    }

    public Map<String, Boolean> getVisibleMap() {
        return visibleMap;
    }

    public Map<String, Object> getControlMetadata(String key) {
        return controlMetadata.get(key);
    }

    public boolean isClosed() {
        return closed;
    }
}
