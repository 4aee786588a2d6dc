/*
 * Abstract folder-drag node that subclasses complete by supplying the drop target, handling enter,
 * hover, acceptance and drop, adding or moving folder items, and adding widgets. It also nests
 * plain holder types: layout metrics, an open/close listener, and ThemeConfig. ThemeConfig reads
 * folder appearance settings from a PropertyList, falls back to fixed defaults, and can copy
 * itself.
 */
package app.launcher;

public abstract class DragController extends ItemInfoNode {
    public static class LayoutMetrics {
        public float rotation;
        public float scale;
        public int left;
        public int top;
        public int right;
        public int bottom;
    }

    public interface StateListener {
        public void onOpen();

        public void onClose();
    }

    public static class ThemeConfig {
        public boolean bgEnabled;
        public String bgPackage;
        public String bgResName;
        public String previewLayout;
        public boolean textEnabled;
        public TextStyle textStyle;

        public Object clone() {
            return copy();
        }

        protected ThemeConfig() {
        }

        public ThemeConfig(PropertyList themeConfig) {
            loadFrom(themeConfig);
        }

        public ThemeConfig copy() {
            return (ThemeConfig) copyInto(null);
        }

        /**
         * Writes into the holder's existing ThemeConfig when the holder carries one, and otherwise
         * into a fresh instance. Every field is copied by reference except textStyle, which gets
         * its own copy. textStyle must be non-null here, or the call throws a
         * NullPointerException.
         */
        public Object copyInto(ValueHolder holder) {
            ThemeConfig res;
            if (holder != null && holder.value != null) {
                res = (ThemeConfig) holder.value;
            } else {
                res = new ThemeConfig();
                new ValueHolder(res);
            }

            res.bgEnabled = bgEnabled;
            res.bgPackage = bgPackage;
            res.bgResName = bgResName;
            res.previewLayout = previewLayout;
            res.textEnabled = textEnabled;
            res.textStyle = textStyle.copy();

            return res;
        }

        /**
         * A null list yields every default. Otherwise each key falls back to the same default when
         * absent, except text_style, whose value from getValue is handed to TextStyle as is.
         */
        protected void loadFrom(PropertyList theme) {
            String res;

            if (theme != null) {
                bgEnabled = (boolean) theme.getOrDefault("bg_enable", true);
                res = (String) theme.getOrDefault("bg_res_name",
                        "foldericon_ring_inner_holo");
                previewLayout = (String) theme.getOrDefault("preview_layout",
                        "grid");
                textEnabled = (boolean) theme.getOrDefault("text_enable", true);
                textStyle = new TextStyle(
                        (PropertyList) theme.getValue("text_style"));
            } else {
                res = "foldericon_ring_inner_holo";
                bgEnabled = true;
                previewLayout = "grid";
                textEnabled = true;
                textStyle = new TextStyle(null);
            }

            // "package/name" splits into the resource package and the resource name
            if (res != null && res.contains("/")) {
                // For example, "pkg/icon" gives bgPackage "pkg" and bgResName "icon". With no
                // slash, or a null name, bgPackage is null and the whole value becomes the name.
                final String[] ss = res.split("/");
                bgPackage = ss[0];
                bgResName = ss[1];
            } else {
                bgPackage = null;
                bgResName = res;
            }
        }
    }

    public abstract BaseFolderView getDropTarget();

    public abstract void onDragEnter(DragState dragState);

    public abstract void addAppItem(FolderItemInfo folderItemInfo,
            Runnable onDone);

    public abstract void moveAppItem(final FolderItemInfo fromInfo,
            ItemInfoNode fromNode, final FolderItemInfo toInfo, Node toNode);

    public abstract void addWidget(AppItemInfo widgetInfo);

    public abstract void onDragOver(DragState dragState);

    public abstract boolean canAcceptDrop(DragState dragState);

    public abstract void onDrop(DragState dragState);
}
