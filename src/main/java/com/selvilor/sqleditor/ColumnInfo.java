package com.selvilor.sqleditor;

import java.io.Serializable;

/**
 * Splits one column definition from a CREATE TABLE into a type and constraint flags. With a null
 * definition, the flags keep their defaults: nullable, not a key, not autoincrement.
 */
public final class ColumnInfo implements Serializable
{
    final DatabaseModel table;
    
    private String name;

    private String definition;

    private String type;

    private boolean nullable = true;

    private boolean primaryKey;

    private boolean autoIncrement;

    public ColumnInfo(DatabaseModel tableInfo, String columnName, String columnDefinition)
    {
        table = tableInfo;
        name = columnName;
        if (columnDefinition != null)
        {
            definition = columnDefinition;
            
            // columnName indexOf returns the position of the FIRST occurrence, can be confused with a column of same name inside definition
            int pos = definition.indexOf(columnName);
            if (pos >= 0)
            {
                // skip over the column name
                pos += columnName.length();

                // find the next space after column name to get column type
                int nextSpace = definition.indexOf(' ', pos);
                // A definition with no space after the name leaves type unset.
                if (nextSpace >= 0)
                {
                    // make sure this isn't a constraint named The Column
                    String testUnique = definition.substring(pos);
                    try
                    {
                        // Compares the whole rest of the definition with "unique", so only a
                        // definition ending in exactly that word is skipped.
                        if (testUnique.compareToIgnoreCase("unique") != 0)
                        {
                            pos = definition.indexOf(' ', nextSpace + 1);
                            if (pos == -1)
                            {
                                // Example: "id integer" gives type "integer" and parses no
                                // constraints.
                                type = definition.substring(nextSpace + 1).toLowerCase();
                            }
                            else
                            {
                                type = definition.substring(nextSpace + 1, pos).toLowerCase();
                                String typeConstraints = definition.substring(pos + 1).toLowerCase();
                                // Example: "id integer primary key autoincrement" gives type
                                // "integer", sets primaryKey and autoIncrement, and leaves
                                // nullable true. These are substring tests over everything after
                                // the type.
                                nullable = typeConstraints.indexOf("not null") == -1;
                                primaryKey = typeConstraints.indexOf("primary key") != -1;
                                autoIncrement = typeConstraints.indexOf("autoincrement") != -1;
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        // ignored
                    }
                }
            }
        }
        
        // strip quotes if any around definitions
        name = name.replaceAll("(^(\\\"|`|'|\\[))|((\\\"|`|'|\\])$)", "");
    }

    public String getName()
    {
        return name;
    }

    public boolean isNullable()
    {
        return nullable;
    }

    public boolean isAutoIncrement()
    {
        return autoIncrement;
    }
}
