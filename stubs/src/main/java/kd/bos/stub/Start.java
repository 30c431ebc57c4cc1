// Stand-in for the platform's start: loads a sample data file into the store, opens the talent search
// form tdcs_talentsearch as the platform would, and prints what the form shows.
package kd.bos.stub;

import com.alibaba.fastjson.JSON;

import java.io.IOException;

import kd.bos.ext.form.control.CustomControl;
import kd.bos.form.FormShowParameter;
import kd.bos.form.container.Container;
import kd.bos.form.control.Label;

public class Start {
    public static void main(String[] args) throws IOException {
        Store.loadFile(args.length > 0 ? args[0] : "stubs/sample-data.json");
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("tdcs_talentsearch");
        FormView view = FormView.open(parameter);
        System.out.println("Shown panels: " + view.visible);
        view.controls.forEach((key, control) -> {
            if (control instanceof CustomControl && !((CustomControl) control).data.isEmpty()) {
                System.out.println(key + ": " + JSON.toJSONString(((CustomControl) control).data));
            } else if (control instanceof Label && ((Label) control).text != null) {
                System.out.println(key + ": " + ((Label) control).text);
            } else if (control instanceof Container && !((Container) control).getItems().isEmpty()) {
                ((Container) control).getItems().forEach(item -> System.out.println(key + ": " + ((Label) item).text));
            }
        });
        view.entryProperties.forEach((key, values) -> System.out.println(key + ": " + JSON.toJSONString(values)));
        view.notifications.forEach(System.out::println);
    }
}
