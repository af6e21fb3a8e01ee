/*
 * Parsed multi-stop route response with three levels: details, then floor-tagged route parts with
 * coordinates, then the nodes of each part. Every class here has only getters and no constructor
 * or setter. Its fields therefore keep Java defaults (0, false, null) unless they are filled
 * reflectively, so a missing list reads as null rather than empty.
 */
package com.zalvania.map.network.entity;

import java.util.List;

/**
 * 多点路径规划结果：每段路线(起点、途经点、终点之间)一个detail，每个detail按楼层分段
 */
public class RouteServiceV3Result {

    private boolean success;

    private List<DetailsBean> details;

    public boolean isSuccess() {
        return success;
    }

    public List<DetailsBean> getDetails() {
        return details;
    }

    /**
     * This class is static nested, like the other bean classes here, so its instances need no
     * enclosing RouteServiceV3Result.
     */
    public static class DetailsBean {

        private List<RouteResultBean> routeResult;

        public List<RouteResultBean> getRouteResult() {
            return routeResult;
        }

        public static class RouteResultBean {

            private int floor;

            private int partIndex;

            private List<List<Double>> coordinates;

            /**
             * Each node also carries its own floor field, and nothing here checks it against this
             * part's floor.
             */
            private List<NodeBean> nodes;

            public int getFloor() {
                return floor;
            }

            public int getPartIndex() {
                return partIndex;
            }

            public List<List<Double>> getCoordinates() {
                return coordinates;
            }

            public List<NodeBean> getNodes() {
                return nodes;
            }

            /**
             * One node on the route with its position, floor, name, category, switching and
             * opening data. The integer codes level, direction, nodeType and switchingID are kept
             * exactly as received.
             */
            public static class NodeBean {

                private int nodeID;
                private double x;
                private double y;
                private int floor;
                private String name;
                private String categoryID;
                private int level;
                private boolean isSwitching;
                private int switchingID;
                private int direction;
                private int nodeType;
                private boolean open;
                private String openTime;
                private String poiId;

                public int getNodeID() {
                    return nodeID;
                }

                public double getX() {
                    return x;
                }

                public double getY() {
                    return y;
                }

                public int getFloor() {
                    return floor;
                }

                public String getName() {
                    return name;
                }

                public String getCategoryID() {
                    return categoryID;
                }

                public int getLevel() {
                    return level;
                }

                public boolean isIsSwitching() {
                    return isSwitching;
                }

                public int getSwitchingID() {
                    return switchingID;
                }

                public int getDirection() {
                    return direction;
                }

                public int getNodeType() {
                    return nodeType;
                }

                public boolean isOpen() {
                    return open;
                }

                public String getOpenTime() {
                    return openTime;
                }

                public String getPoiId() {
                    return poiId;
                }
            }
        }
    }
}
