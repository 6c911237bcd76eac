// Stand-in for the VerticalTabLayout library (q.rorbin.verticaltablayout): tab icon, title and badge descriptions.
package q.rorbin.verticaltablayout.widget;

public interface ITabView {
    /** Tab icon; callers give none. */
    class TabIcon {
    }

    /** Tab badge; callers give none. */
    class TabBadge {
    }

    class TabTitle {
        public final String content;
        public final int colorSelected;
        public final int colorNormal;
        public final int textSize;

        TabTitle(Builder builder) {
            content = builder.content;
            colorSelected = builder.colorSelected;
            colorNormal = builder.colorNormal;
            textSize = builder.textSize;
        }

        public static class Builder {
            private String content = "";
            private int colorSelected = 0xFFFF4081;
            private int colorNormal = 0xFF757575;
            private int textSize = 16;

            /** Builds the title. */
            public TabTitle build() {
                return new TabTitle(this);
            }

            /** Title text. */
            public Builder setContent(String content) {
                this.content = content;
                return this;
            }

            /** Text colors when selected and when not. */
            public Builder setTextColor(int colorSelected, int colorNormal) {
                this.colorSelected = colorSelected;
                this.colorNormal = colorNormal;
                return this;
            }

            /** Text size in sp. */
            public Builder setTextSize(int sizeSp) {
                textSize = sizeSp;
                return this;
            }
        }
    }
}
