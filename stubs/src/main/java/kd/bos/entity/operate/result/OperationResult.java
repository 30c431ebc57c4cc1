// Stand-in for the form platform: the result of an operation; a failure carries its messages as one validation's errors.
package kd.bos.entity.operate.result;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.validate.ValidateResult;
import kd.bos.entity.validate.ValidateResultCollection;

public class OperationResult {
    private final boolean success;
    private final ValidateResultCollection validateResult = new ValidateResultCollection();

    public OperationResult(boolean success, List<String> messages) {
        this.success = success;
        if (!messages.isEmpty()) {
            ValidateResult errors = new ValidateResult();
            messages.forEach(m -> errors.getAllErrorInfo().add(new OperateErrorInfo(m)));
            validateResult.getValidateErrors().add(errors);
        }
    }

    public boolean isSuccess() {
        return success;
    }

    public ValidateResultCollection getValidateResult() {
        return validateResult;
    }

    /**
     * Gathers validation errors only; this stub keeps no separate operation error list, unlike the
     * platform's result.
     */
    public List<IOperateInfo> getAllErrorOrValidateInfo() {
        List<IOperateInfo> infos = new ArrayList<>();
        validateResult.getValidateErrors().forEach(v -> infos.addAll(v.getAllErrorInfo()));
        return infos;
    }
}
