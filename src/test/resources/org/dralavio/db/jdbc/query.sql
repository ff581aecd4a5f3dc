SELECT * FROM $table WHERE ID = $id AND :id = :id
