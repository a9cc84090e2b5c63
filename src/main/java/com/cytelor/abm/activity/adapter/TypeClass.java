/*
 * Holds a two-level category tree: a list of top-level entries, each with an ID, a name, a list of
 * second-level entries and a checked flag. Both levels implement IPickerViewData by returning
 * Name, so the lists can be handed straight to a picker as its display text.
 */
package com.cytelor.abm.activity.adapter;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

public class TypeClass {
    /**
     * The top-level entries. This stays null until setDetail is called.
     */
    private List<DetailBean> Detail;

    public List<DetailBean> getDetail() {
        return Detail;
    }

    public void setDetail(List<DetailBean> Detail) {
        this.Detail = Detail;
    }

    /**
     * A top-level category. Its SecondClass list holds the choices for the picker's second column.
     */
    public static class DetailBean implements IPickerViewData {

        private String ID;
        private String Name;
        private List<SecondClassBean> SecondClass;

        /**
         * The selection flag starts as false and changes only through setChecked.
         */
        private boolean isChecked=false;

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public List<SecondClassBean> getSecondClass() {
            return SecondClass;
        }

        public void setSecondClass(List<SecondClassBean> SecondClass) {
            this.SecondClass = SecondClass;
        }

        public boolean isChecked() {
            return isChecked;
        }

        public void setChecked(boolean checked) {
            isChecked = checked;
        }

        /**
         * The picker shows this text. A null Name gives a null label.
         */
        @Override
        public String getPickerViewText() {
            return Name;
        }



        /**
         * A second-level category with its own ID, name and checked flag. It has no further
         * children.
         */
        public static class SecondClassBean implements IPickerViewData {

            private String ID;
            private String Name;

            private boolean isChecked=false;

            public String getID() {
                return ID;
            }

            public void setID(String ID) {
                this.ID = ID;
            }

            public String getName() {
                return Name;
            }

            public void setName(String Name) {
                this.Name = Name;
            }

            /**
             * Like the top level, the picker label is simply Name.
             */
            @Override
            public String getPickerViewText() {
                return Name;
            }

            public boolean isChecked() {
                return isChecked;
            }

            public void setChecked(boolean checked) {
                isChecked = checked;
            }
        }
    }
}
