/*
 * Holds one commodity record in three layers: an envelope of status, msg and data; a DataBean with
 * the commodity's own text, prices and images; and under it a list of RotationChartBean image
 * pairs and a list of SpGroupBean groups, each carrying SpListBean entries with their own prices
 * and stock. Every type here is a plain holder: each setter stores the given value or list
 * reference as it is, and each getter hands that same reference back, so nothing is parsed,
 * checked or copied. Every field starts null and stays null until its setter runs, so readers have
 * to test for null at each level, from data down to each entry in spList.
 */
package com.bm.szs.huiben;

import java.util.List;

public class CommodityDetail {

    /**
     * Stays null until setData is called, so a chain such as getData().getPayPrice() throws
     * NullPointerException on an envelope that never got data.
     */
    private DataBean data;
    private String msg;
    /**
     * Kept as text rather than a number or boolean, so callers compare it with equals on a known
     * string; a null status makes status.equals(...) throw, while "x".equals(status) just returns
     * false.
     */
    private String status;

    public DataBean getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public String getStatus() {
        return status;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Static nested, so a DataBean can be built and filled on its own without any CommodityDetail
     * instance; the two are joined only through setData.
     */
    public static class DataBean {

        private String commodityName;
        private String content;
        /**
         * Held as raw text; this class fixes no date format and does no parsing, so comparing or
         * sorting these as dates needs a parse step elsewhere.
         */
        private String createDate;
        private String createUser;
        private String id;
        private String image;
        private String introduction;
        private String lastUpdateDate;
        private String lastUpdateUser;
        /**
         * Both prices are text, so showing them needs no conversion but any sum, discount or
         * comparison needs parsing first, with null or non-numeric text handled at that step. The
         * top level calls the paid price payPrice while each SpListBean calls its own price.
         */
        private String originalPrice;
        private String payPrice;
        private String purchaseQuantity;
        private String referenceId;
        private String specificationName;
        private String thumbnailUrl;
        /**
         * Each entry pairs a full image with its thumbnail, the same two fields DataBean has for
         * the commodity itself; the list is null until setRotationChart runs and may also be
         * empty.
         */
        private List<RotationChartBean> rotationChart;
        /**
         * Each SpGroupBean holds its own spList of SpListBean entries, so reaching one entry's
         * price takes two list lookups, e.g. getSpGroup().get(0).getSpList().get(1).getPrice(),
         * each of which can hit a null or short list.
         */
        private List<SpGroupBean> spGroup;

        public String getCommodityName() {
            return commodityName;
        }

        public String getContent() {
            return content;
        }

        public String getCreateDate() {
            return createDate;
        }

        public String getCreateUser() {
            return createUser;
        }

        public String getId() {
            return id;
        }

        public String getImage() {
            return image;
        }

        public String getIntroduction() {
            return introduction;
        }

        public String getLastUpdateDate() {
            return lastUpdateDate;
        }

        public String getLastUpdateUser() {
            return lastUpdateUser;
        }

        public String getOriginalPrice() {
            return originalPrice;
        }

        public String getPayPrice() {
            return payPrice;
        }

        public String getPurchaseQuantity() {
            return purchaseQuantity;
        }

        public String getReferenceId() {
            return referenceId;
        }

        public String getSpecificationName() {
            return specificationName;
        }

        public String getThumbnailUrl() {
            return thumbnailUrl;
        }

        /**
         * Returns the stored list itself, not a copy, so adding or removing items through it
         * changes this DataBean; the result can be null.
         */
        public List<RotationChartBean> getRotationChart() {
            return rotationChart;
        }

        public List<SpGroupBean> getSpGroup() {
            return spGroup;
        }

        public void setCommodityName(String commodityName) {
            this.commodityName = commodityName;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public void setCreateUser(String createUser) {
            this.createUser = createUser;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }

        public void setLastUpdateDate(String lastUpdateDate) {
            this.lastUpdateDate = lastUpdateDate;
        }

        public void setLastUpdateUser(String lastUpdateUser) {
            this.lastUpdateUser = lastUpdateUser;
        }

        public void setOriginalPrice(String originalPrice) {
            this.originalPrice = originalPrice;
        }

        public void setPayPrice(String payPrice) {
            this.payPrice = payPrice;
        }

        public void setPurchaseQuantity(String purchaseQuantity) {
            this.purchaseQuantity = purchaseQuantity;
        }

        public void setReferenceId(String referenceId) {
            this.referenceId = referenceId;
        }

        public void setSpecificationName(String specificationName) {
            this.specificationName = specificationName;
        }

        public void setThumbnailUrl(String thumbnailUrl) {
            this.thumbnailUrl = thumbnailUrl;
        }

        public void setRotationChart(List<RotationChartBean> rotationChart) {
            this.rotationChart = rotationChart;
        }

        public void setSpGroup(List<SpGroupBean> spGroup) {
            this.spGroup = spGroup;
        }

        /**
         * Static nested holder for one rotation image; image and thumbnailUrl are set separately,
         * so one may be null while the other is filled.
         */
        public static class RotationChartBean {

            private String image;
            private String thumbnailUrl;

            public String getImage() {
                return image;
            }

            public String getThumbnailUrl() {
                return thumbnailUrl;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public void setThumbnailUrl(String thumbnailUrl) {
                this.thumbnailUrl = thumbnailUrl;
            }
        }

        /**
         * One group of options: spType, its option names spName and its spList, which may be null.
         */
        public static class SpGroupBean {

            private String spType;
            private List<String> spName;
            private List<SpListBean> spList;

            public List<String> getSpName() {
                return spName;
            }

            public List<SpListBean> getSpList() {
                return spList;
            }

            public String getSpType() {
                return spType;
            }

            /**
             * Stores the given list reference without copying; passing null puts spList back to
             * null.
             */
            public void setSpList(List<SpListBean> spList) {
                this.spList = spList;
            }

            public void setSpType(String spType) {
                this.spType = spType;
            }

            /**
             * One entry inside a group; it repeats commodity-level fields such as commodityName,
             * image and introduction, so an entry can be shown without going back to DataBean, and
             * it adds its own inventory and shippingCost.
             */
            public static class SpListBean {

                private String commodityId;
                private String commodityName;
                private String id;
                private String image;
                private String introduction;
                /**
                 * Stock kept as text like the prices; turning it into a count means parsing, and
                 * null or blank text has to be dealt with before comparing it to a wanted
                 * quantity.
                 */
                private String inventory;
                private String originalPrice;
                private String price;
                private String purchaseQuantity;
                private String shippingCost;
                private String specificationName;
                private String thumbnailUrl;

                public String getCommodityId() {
                    return commodityId;
                }

                public String getCommodityName() {
                    return commodityName;
                }

                public String getId() {
                    return id;
                }

                public String getImage() {
                    return image;
                }

                public String getIntroduction() {
                    return introduction;
                }

                public String getInventory() {
                    return inventory;
                }

                public String getOriginalPrice() {
                    return originalPrice;
                }

                /**
                 * Per-entry price, the counterpart of DataBean.getPayPrice; both return raw text
                 * with no currency or rounding applied.
                 */
                public String getPrice() {
                    return price;
                }

                public String getPurchaseQuantity() {
                    return purchaseQuantity;
                }

                public String getShippingCost() {
                    return shippingCost;
                }

                public String getSpecificationName() {
                    return specificationName;
                }

                public String getThumbnailUrl() {
                    return thumbnailUrl;
                }

                public void setCommodityId(String commodityId) {
                    this.commodityId = commodityId;
                }

                public void setCommodityName(String commodityName) {
                    this.commodityName = commodityName;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public void setImage(String image) {
                    this.image = image;
                }

                public void setIntroduction(String introduction) {
                    this.introduction = introduction;
                }

                public void setInventory(String inventory) {
                    this.inventory = inventory;
                }

                public void setOriginalPrice(String originalPrice) {
                    this.originalPrice = originalPrice;
                }

                public void setPrice(String price) {
                    this.price = price;
                }

                public void setPurchaseQuantity(String purchaseQuantity) {
                    this.purchaseQuantity = purchaseQuantity;
                }

                public void setShippingCost(String shippingCost) {
                    this.shippingCost = shippingCost;
                }

                public void setSpecificationName(String specificationName) {
                    this.specificationName = specificationName;
                }

                public void setThumbnailUrl(String thumbnailUrl) {
                    this.thumbnailUrl = thumbnailUrl;
                }
            }
        }
    }
}
