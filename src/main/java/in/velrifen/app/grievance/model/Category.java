package in.velrifen.app.grievance.model;

/**
 * Holds only the category id of one level of a grievance's category path. A null id prints as
 * "null" in toString.
 */
public class Category {

    private Integer categoryId;

    public Integer getCategoryId ()
    {
        return categoryId;
    }

    public void setCategoryId (Integer categoryId)
    {
        this.categoryId = categoryId;
    }

    @Override
    public String toString()
    {
        return "CATEGORY [categoryId = "+categoryId+"]";
    }
}
