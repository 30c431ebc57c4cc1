// Stand-in for the form platform: a running form, as plugins see it.
package kd.bos.form;

import java.util.Map;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.control.Control;

public interface IFormView {
    <T extends Control> T getControl(String key);

    void setVisible(Boolean visible, String... keys);

    IDataModel getModel();

    FormShowParameter getFormShowParameter();

    void cacheFormShowParameter();

    IPageCache getPageCache();

    <T> T getService(Class<T> type);

    OperationResult invokeOperation(String operateKey);

    OperationResult invokeOperation(String operateKey, OperateOption option);

    void showForm(FormShowParameter parameter);

    void showTipNotification(String message);

    void showSuccessNotification(String message);

    void showErrorNotification(String message);

    void showConfirm(String message, MessageBoxOptions options, ConfirmCallBackListener listener);

    void showLoading(LocaleString text);

    void hideLoading();

    void updateView();

    void updateView(String key);

    void updateControlMetadata(String key, Map<String, Object> metadata);

    String getPageId();

    void close();

    void returnDataToParent(Object data);

    IFormView getParentView();

    void sendFormAction(IFormView view);

    void setStatus(OperationStatus status);
}
