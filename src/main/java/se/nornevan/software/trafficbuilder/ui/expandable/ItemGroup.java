package se.nornevan.software.trafficbuilder.ui.expandable;

public abstract class ItemGroup extends StackLayout {
    public ItemGroup(boolean includedInLayout) {
        super(includedInLayout);
    }
    protected GroupItem createItem(String titleIfAny) {
        GroupItem item = new GroupItem();
        if (titleIfAny != null) {
            item.setTitle(titleIfAny);
        }
        item.setSize(0,0);
        return item;
    }

    /**
     * Reports getX() and getY() as the sum of its own values and those of the enclosing group, so
     * offsets of nested items add up.
     */
    public class GroupItem extends ExpandableRow {
        @Override
        public float getX() {
            return super.getX() + ItemGroup.this.getX();
        }

        @Override
        public float getY() {
            return super.getY() + ItemGroup.this.getY();
        }
    }
}
