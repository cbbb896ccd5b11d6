/*
 * Carries a JSON text and four independently set file slots numbered 0 to 3; every field starts
 * null and is read and written only through its own getter and setter, with no checks.
 */
package calrorel.spt.ttrsmessage.Model;

import java.io.File;

public class UpdateLocationFavoritesModel {
    private String jsonPoint;
    private File filepoi0;
    private File filepoi1;
    private File filepoi2;
    private File filepoi3;

    public String getJsonPoint() {
        return jsonPoint;
    }

    public void setJsonPoint(String jsonPoint) {
        this.jsonPoint = jsonPoint;
    }


    public File getFilepoi0() {
        return filepoi0;
    }

    public void setFilepoi0(File filepoi0) {
        this.filepoi0 = filepoi0;
    }

    public File getFilepoi1() {
        return filepoi1;
    }

    public void setFilepoi1(File filepoi1) {
        this.filepoi1 = filepoi1;
    }

    public File getFilepoi2() {
        return filepoi2;
    }

    public void setFilepoi2(File filepoi2) {
        this.filepoi2 = filepoi2;
    }

    public File getFilepoi3() {
        return filepoi3;
    }

    public void setFilepoi3(File filepoi3) {
        this.filepoi3 = filepoi3;
    }
}
