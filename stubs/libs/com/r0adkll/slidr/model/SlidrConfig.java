// Stand-in for the Slidr library's swipe-back settings: whether only an edge swipe counts, and how wide that edge is.
package com.r0adkll.slidr.model;

public class SlidrConfig {

    private boolean edge;
    private float edgeSize = 0.18f;

    public boolean isEdgeOnly() {
        return edge;
    }

    /** Share of the screen width, from the left, where an edge swipe may start. */
    public float getEdgeSize() {
        return edgeSize;
    }

    public static class Builder {
        private final SlidrConfig config = new SlidrConfig();

        public Builder edge(boolean edge) {
            config.edge = edge;
            return this;
        }

        public Builder edgeSize(float edgeSize) {
            config.edgeSize = edgeSize;
            return this;
        }

        public SlidrConfig build() {
            return config;
        }
    }
}
