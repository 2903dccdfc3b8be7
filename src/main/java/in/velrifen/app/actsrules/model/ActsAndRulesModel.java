/*
 * Plain data holder for one document entry: its path, ID, name, Marathi-language name, creation
 * date and size, each stored as a String with a matching getter and setter. Nothing is parsed or
 * checked on the way in or out.
 */
package in.velrifen.app.actsrules.model;

public class ActsAndRulesModel
{
    private String DocumentPath;

    private String DocumentID;

    private String DocumentName;

    /**
     * The getter and setter names repeat this field's spelling exactly, so any code that binds to
     * it by property name must use that same spelling.
     */
    private String DocumnetName_Marathi;

    /**
     * The date and the size stay as raw strings, so callers must parse them before comparing or
     * doing arithmetic on them.
     */
    private String CreatedDate;

    private String Size;

    public String getDocumentPath ()
    {
        return DocumentPath;
    }

    public void setDocumentPath (String DocumentPath)
    {
        this.DocumentPath = DocumentPath;
    }

    public String getDocumentID ()
    {
        return DocumentID;
    }

    public void setDocumentID (String DocumentID)
    {
        this.DocumentID = DocumentID;
    }

    public String getDocumentName ()
    {
        return DocumentName;
    }

    public void setDocumentName (String DocumentName)
    {
        this.DocumentName = DocumentName;
    }

    public String getDocumnetName_Marathi ()
    {
        return DocumnetName_Marathi;
    }

    public void setDocumnetName_Marathi (String DocumnetName_Marathi)
    {
        this.DocumnetName_Marathi = DocumnetName_Marathi;
    }

    public String getCreatedDate ()
    {
        return CreatedDate;
    }

    public void setCreatedDate (String CreatedDate)
    {
        this.CreatedDate = CreatedDate;
    }

    public String getSize ()
    {
        return Size;
    }

    public void setSize (String Size)
    {
        this.Size = Size;
    }

    @Override
    public String toString()
    {
        // The output starts with the fixed label "ClassPojo", not with this class's name.
        return "ClassPojo [DocumentPath = "+DocumentPath+", DocumentID = "+DocumentID+", DocumentName = "+DocumentName+", DocumnetName_Marathi = "+DocumnetName_Marathi+", CreatedDate = "+CreatedDate+", Size = "+Size+"]";
    }
}
