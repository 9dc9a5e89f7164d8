// Stand-in for Google Analytics v2's com.google.analytics.tracking.android.Transaction: an e-commerce record and its items, built and sent nowhere.
package com.google.analytics.tracking.android;

public final class Transaction {
    private Transaction() {
    }

    public void addItem(Item item) {
    }

    public static final class Builder {
        /**
         * All arguments are dropped here, unlike Google Analytics v2, whose Transaction keeps them
         * for sending.
         */
        public Builder(String transactionId, long totalCostInMicros) {
        }

        public Builder setAffiliation(String affiliation) {
            return this;
        }

        public Builder setTotalTaxInMicros(long totalTaxInMicros) {
            return this;
        }

        public Builder setShippingCostInMicros(long shippingCostInMicros) {
            return this;
        }

        public Transaction build() {
            return new Transaction();
        }
    }

    public static final class Item {
        private Item() {
        }

        public static final class Builder {
            public Builder(String sku, String name, long priceInMicros, long quantity) {
            }

            public Builder setProductCategory(String productCategory) {
                return this;
            }

            public Item build() {
                return new Item();
            }
        }
    }
}
